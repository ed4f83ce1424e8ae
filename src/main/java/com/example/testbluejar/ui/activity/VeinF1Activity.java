/*
 * Lets a user find nearby finger-vein access devices over Bluetooth LE and run one command at a
 * time on the chosen device: opening a door, enrolling, deleting, importing, resetting, upgrading
 * firmware, reading swipe records, and reading or writing network, MQTT, billing and status
 * settings. Each command follows the same path: a menu sets exeType, exSearchAgain releases any
 * old link and connects, connectedResult opens notifications, onResponse sends the command that
 * matches exeType, and noNewNotifyResutlt handles each reply by exeType, sometimes sending further
 * packets. Dialogs, these callbacks and the Rx timers all share the activity's fields, such as
 * exeType, connectingMac and the chunk counters, and most flows end by calling initBluetooth.
 */
package com.example.testbluejar.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.FingerBean;
import com.example.testbluejar.entity.NewBluetoothInfoEntity;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.BluetoothFingerListAdapter;
import com.example.testbluejar.util.FileUtils;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.XMTClientSDK;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.MessegeUtil;
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.OpenOrderEntity;
import com.inuker.bluetooth.library.base.PrivateScriteEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.TimeOrderEntity;
import com.inuker.bluetooth.library.base.VeinEntity;
import com.inuker.bluetooth.library.search.SearchResult;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives scan, connect and notify events from mXMTClientSDK; initBlueLister registers this
 * activity for the connect, notify and scan callbacks. Callbacks and Rx results are observed on
 * the main thread, so the shared fields below are changed from that thread, apart from the
 * io-thread map steps that read or write files.
 */
@SuppressLint("Registered")
public class VeinF1Activity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {
    /**
     * Size in bytes of each firmware chunk; getBytesByIndex cuts gjData into pieces of this size
     * and the upgrade count allPackage is derived from it.
     */
    private static final int ONE_PACKAGE_LENGTH = 256;//一个指令包数据长度

    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.vein_recycle)
    RecyclerView veinRecyclerView;
    /**
     * Built in initBlueLister from onCreate; every other method assumes it is non-null, so nothing
     * may call them before onCreate reaches that call.
     */
    private XMTClientSDK mXMTClientSDK;
    /**
     * Reused by several flows: during enrolment it counts received chunks, during import it is the
     * index of the chunk being sent, and menu items reset it to 0 before connecting.
     */
    private int mCurrentIndex = 0;
    private BluetoothFingerListAdapter mAdapter;
    private ArrayList<FingerBean> mFingerDevList;
    private ArrayList<CardLog> mCardLogList;
    /**
     * Address every connect, write and disconnect uses. initBluetooth blanks it and exSearchAgain
     * sets it again from mCurrentFinger, so an empty value means no link is wanted.
     */
    private String connectingMac;
    private AlertView tipAlertView;
    private AlertView otherTipAlertView;
    private static final String PSW = "474249433001";//默认密码
    private Subscription connectSub;
    private Subscription searchSub;
    private Subscription resSub;
    private boolean isStartTrans;
    /**
     * Collects the enrolment data from the "静脉信息接受" replies; it is recreated when the device
     * answers "指静脉用户注册".
     */
    private StringBuffer strSB;
    private File mCurrentUpFile;
    /**
     * Selects both the command onResponse sends and the branch noNewNotifyResutlt uses to read
     * replies. Values 0 to 18 are set by the menus; 17 and 18 take no chunk index, so those
     * entries leave mCurrentIndex unchanged.
     */
    private int exeType = 0;//当前执行的操作类型
    /**
     * Number of firmware chunks, the rounded-up quotient of the file size by ONE_PACKAGE_LENGTH; 0
     * makes getBytesByIndex return null.
     */
    private int allPackage = 0;
    /**
     * Index of the firmware chunk last sent; only the "程序升级ing3" reply advances it.
     */
    private int indexPackage = 0;
    /**
     * Whole firmware file, read on an io thread once the device answers "程序升级ing2".
     */
    private byte[] gjData;

    private FingerBean mCurrentFinger;
    /**
     * Enrolment data read back from the cache file for import; sendFingerData takes substrings of
     * it by chunk index.
     */
    private String fingerData;
    /**
     * Character count of fingerData; import chunk ends are compared against it, and it is set to 0
     * once the last chunk is acknowledged.
     */
    private int fingerLenght;
    /**
     * Characters per import chunk; the length field sent with a full chunk is half of this, 1024.
     */
    private static final int PACKAGELENGHT = 2048;//单包数据长度
    /**
     * Cleared each time sendFingerData sends a chunk and set when a "静脉信息传输" reply arrives; the
     * resend timer only sends the chunk again while it is still false.
     */
    private boolean isReceiverData;

    /**
     * Chosen in showChargeView and sent by onResponse as "1" when true and "0" when false.
     */
    private boolean isCharge = false;//是否收费管理（菜单）
    private String IP; //（菜单）
    private String PORT; //（菜单）
    private String ACCOUNT;
    private String ZIWANG;
    private String WANGGUAN;
    private String IS_AUTO_IP;
    private String PWD;
    /**
     * Sent as the payload of the running-status query; the two status menu items set it to "0" or
     * "1".
     */
    private String floorType = "0";//（菜单）
    private Subscription luruSub;
    /**
     * Text view inside the fingerprint-list dialog; updateListView creates it together with the
     * dialog and it is cleared before each new list request.
     */
    private TextView mListView;
    private Subscription rxSubRetry;
    /**
     * Set when a failed link is retried; exSearchAgain clears it, so each action retries once.
     */
    private boolean reconnected;
    /**
     * Accumulates one line per reply while exeType is 18; it is emptied when that menu item is
     * chosen, so each request shows a fresh list.
     */
    private StringBuilder zhiwenList = new StringBuilder();//指纹列表

    /**
     * Builds the intent that opens this screen; onCreate reads the "title" extra back as the title
     * bar text.
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, VeinF1Activity.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f1_vein);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar)
                .setTitleText(getIntent().getStringExtra("title"))
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("搜索设备")
                .setRightOnClickListener(new View.OnClickListener() {
                    // The title bar's right button re-runs the same support check, Bluetooth
                    // enable and permission path that onCreate runs once at start.
                    @Override
                    public void onClick(View v) {
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }

                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        checkLocationPermission();
                    }
                });

        // Asks for location, storage and Bluetooth permissions up front and ignores the result;
        // scanning itself waits for checkLocationPermission.
        new RxPermissions(this)
                .request("android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.BLUETOOTH",
                        "android.permission.BLUETOOTH_ADMIN")
                .subscribe();

        // Creates the SDK before the code below and the delayed permission check use
        // mXMTClientSDK.
        initBlueLister();
        veinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BluetoothFingerListAdapter(R.layout.activity_vein_item);
        mFingerDevList = new ArrayList<>();
        // The adapter keeps the same list object that the scan callbacks clear and fill, so
        // notifyDataSetChanged is enough to show new results.
        mAdapter.setNewData(mFingerDevList);
        veinRecyclerView.setAdapter(mAdapter);
        veinRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on an item's card selects that device: its MAC becomes connectingMac and a
                // fresh command sheet is built and shown.
                if (view.getId() == R.id.cv_click) {
                    mCurrentFinger = mFingerDevList.get(position);
                    connectingMac = mCurrentFinger.getFinger_mac();
                    newTipsAlert();
                    if (tipAlertView != null) {
                        tipAlertView.show();
                    }
                }
            }
        });

        //检查蓝牙并搜索设备
        if (!mXMTClientSDK.isBleSupported()) {
            ToastUtils.showShort("设备不支持");
            return;
        }

        if (!mXMTClientSDK.isBluetoothOpened()) {
            mXMTClientSDK.openBluetooth();
        }
        // The scan starts 500 ms later through checkLocationPermission, after the openBluetooth
        // call above.
        veinRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        }, 500);

    }

    /**
     * Connect, notify and scan listeners are attached here; no write or close-notify listener is
     * set in this method.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * 检查权限
     */
    public void checkLocationPermission() {
        // From Android M on, scanning needs the fine location permission: when granted the scan
        // starts, when refused setGPS offers the settings screen, and an error only hides the
        // progress dialog. Older versions scan at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request("android.permission.ACCESS_FINE_LOCATION")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                //搜索
                                searchBluetoothStart();
                            } else {
                                setGPS();
                            }
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                        }
                    });
        } else {
            searchBluetoothStart();
        }
    }

    /**
     * 开始搜索
     */
    public void searchBluetoothStart() {
        // Starts a scan and stops it after 3 seconds. A second call cancels the earlier stop
        // timer, so one button press after another gives a full 3 seconds from the last press.
        mXMTClientSDK.searchDevice();
        if (searchSub != null) searchSub.unsubscribe();
        searchSub = Observable.just(true).delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        mXMTClientSDK.stopSearch();
                    }
                });
    }


    /**
     * 请靠近指纹设备对话框
     */
    private void newTipsAlert() {
        // Rebuilt for each tapped device. The item index of the listener below is its position in
        // the setDestructive list, so that list and the switch must stay in the same order.
        tipAlertView = null;
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备")
                .setCancelText("取消");
        mAlertViewExt.setDestructive("摇一摇", "录入", "删除", "导入", "恢复出厂", "升级", "读取记录", "其他设置", "设备信息", "获取指纹详情");
        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Most items set exeType, reset mCurrentIndex and connect; upgrade first picks a
                // file, "其他设置" opens a second sheet, and the last two items use exeTypes 17 and
                // 18.
                switch (position) {
                    case 0://摇一摇
                        exeType = 0;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 1://录入
                        exeType = 1;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 2://删除
                        exeType = 2;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 3://导入
                        exeType = 3;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 4://恢复出厂
                        exeType = 4;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 5://升级
                        exeType = 5;
                        mCurrentIndex = 0;//升级包数值

                        //查询本地是否有升级文件
                        Observable.just("")
                                .map(new Func1<String, List<File>>() {
                                    @Override
                                    public List<File> call(String s) {
                                        List<File> listFiles1 = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(VeinF1Activity.this), new FileFilter() {
                                            @Override
                                            public boolean accept(File file) {
                                                return file.getName().contains("bin");
                                            }
                                        });

                                        List<File> listFiles2 = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(VeinF1Activity.this, ""), new FileFilter() {
                                            @Override
                                            public boolean accept(File file) {
                                                return file.getName().contains("bin");
                                            }
                                        });

                                        List<File> files = new ArrayList<>();

                                        if (listFiles1 != null && !listFiles1.isEmpty())
                                            files.addAll(listFiles1);

                                        if (listFiles2 != null && !listFiles2.isEmpty())
                                            files.addAll(listFiles2);

                                        return files;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<File>>() {
                                    @Override
                                    public void call(final List<File> files) {
                                        // With no candidate files nothing connects; otherwise a
                                        // picker with one row per file name opens 550 ms later,
                                        // and picking a row stores mCurrentUpFile and connects.
                                        if (files.isEmpty()) {
                                            ToastUtils.showShort("没有可升级的文件");
                                        } else {
                                            veinRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //弹出对话框
                                                    AlertView.Builder mAlertViewExt = new AlertView.Builder();
                                                    mAlertViewExt.setContext(VeinF1Activity.this)
                                                            .setStyle(AlertView.Style.ActionSheet)
                                                            .setTitle("提示")
                                                            .setMessage("请选择升级文件")
                                                            .setCancelText("取消");
                                                    List<String> arrays = new ArrayList<>();
                                                    for (File file : files) {
                                                        arrays.add(file.getName());
                                                    }
                                                    mAlertViewExt.setDestructive(arrays.toArray(new String[arrays.size()]));
                                                    mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o, int position) {
                                                            // Position -1 is skipped, so mCurrentUpFile and the
                                                            // link are left untouched in that case.
                                                            if (position != -1) {
                                                                mCurrentUpFile = files.get(position);
                                                                exSearchAgain();
                                                            }
                                                        }
                                                    });
                                                    mAlertViewExt.build().show();
                                                }
                                            }, 550);


                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });

                        break;
                    case 6://读取记录
                        exeType = 6;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 7://其他设置
                        otherTipsAlert();
                        // The second sheet is built now and shown 350 ms later.
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (otherTipAlertView != null) {
                                    otherTipAlertView.show();
                                }
                            }
                        }, 350);
                        break;
                    case 8://设备信息
                        exeType = 17;
                        exSearchAgain();
                        break;
                    case 9://获取指纹详情
                        // Clearing the buffer, the text view and the dialog makes updateListView
                        // build a new dialog when the first reply arrives.
                        zhiwenList.setLength(0);
                        mListView = null;
                        zhiwenListAlertView = null;
                        exeType = 18;
                        exSearchAgain();
                        break;
                }
            }
        });
        tipAlertView = mAlertViewExt.build();
    }

    /**
     * 其他选项的功能
     */
    private void otherTipsAlert() {
        // Rebuilt on each call. Item positions follow the strings array, so reordering that array
        // changes which command each position sends.
        otherTipAlertView = null;
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备")
                .setCancelText("取消");
        String[] strings = {"设置设备网络参数", "获取网络设备参数", "网络方式切换", "MQTT参数设置", "读取MQTT参数", "设置收费方式", "读取收费方式", "MQTT账户设置", "MQTT账户查看", "获取运行状态(56)", "获取运行状态(120)"};
        mAlertViewExt.setDestructive(strings);
        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Setting items open an input dialog first, after a 350 ms delay; reading items
                // set the exeType of the query and connect right away.
                switch (position) {
                    case 0://设置设备网络参数
                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(1);
                            }
                        }, 350);
                        break;
                    case 1://获取网络设备参数
                        exeType = 7;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 2://网络方式切换
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(false);
                            }
                        }, 350);
                        break;
                    case 3://MQTT参数设置
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(true);
                            }
                        }, 350);
                        break;
                    case 4://读取MQTT参数
                        exeType = 10;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 5/*设置收费方式*/:
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showChargeView();
                            }
                        }, 350);
                        break;
                    case 6/*读取收费方式*/:
                        exeType = 12;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 7/*MQTT账户设置*/:
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showMqttAccountView();
                            }
                        }, 350);
                        break;
                    case 8/*MQTT账户查看*/:
                        exeType = 14;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    // Both status items use exeType 16 and differ only in floorType, the payload
                    // onResponse sends.
                    case 9/*获取运行状态*/:
                        exeType = 16;
                        floorType = "0";
                        exSearchAgain();
                        break;
                    case 10/*获取运行状态*/:
                        exeType = 16;
                        floorType = "1";
                        exSearchAgain();
                        break;
                }
            }
        });
        otherTipAlertView = mAlertViewExt.build();
    }

    /**
     * 输入密码
     *
     * @param isSetNet
     */
    private void showPwdView(final boolean isSetNet) {
        // The typed text is compared with a fixed string in the listener; true continues to the
        // MQTT address dialog (exeType 9), false switches the network mode directly (exeType 8).
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");

        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    // pwdET is a shared field reassigned by both showPwdView overloads, so the
                    // listener reads the input created by the most recent call.
                    if ("332211".equals(pwdET.getText().toString().trim())) {
                        if (isSetNet) {
                            veinRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetNetView();
                                }
                            }, 350);
                        } else {
                            exeType = 8;
                            mCurrentIndex = 0;
                            exSearchAgain();
                        }

                    } else {
                        ToastUtils.showShort("密码错误");
                    }
                }
            }
        });
        // Only this overload stores its dialog in pwdAlertView, the one onBackPressed dismisses.
        pwdAlertView = mAlertViewExt.build();

        pwdET = new EditText(this);
        pwdET.setTextColor(getResources().getColor(R.color.txt_black));
        pwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        pwdET.setHint("请输入密码");
        pwdAlertView.addExtView(pwdET);
        pwdAlertView.show();
    }

    /**
     * Same password check as the boolean overload; only type 1 has a follow-up, opening the device
     * network dialog after 350 ms. A correct password with any other type does nothing.
     */
    private void showPwdView(final int type) {
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    if ("332211".equals(pwdET.getText().toString().trim())) {
                        if (type == 1) {
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetDevNetView();
                                }
                            }, 350);
                        }
                    } else {
                        ToastUtils.showShort("密码错误");
                    }
                }
            }
        });
        AlertView alertView = mAlertViewExt.build();

        pwdET = new EditText(this);
        pwdET.setTextColor(getResources().getColor(R.color.txt_black));
        pwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        pwdET.setHint("请输入密码");
        alertView.addExtView(pwdET);
        alertView.show();
    }

    /**
     * 设置设备网络参数
     */
    private void showSetDevNetView() {
        // Reads five colon-separated fields into IP, PORT, ZIWANG, WANGGUAN and IS_AUTO_IP; only
        // if all pass is exeType 15 set and the link opened.
        netAlertView = null;
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setMessage("格式为(IP:端口:子网:网关:是否自动获取IP(0是,1否))：192.168.1.1:8080:255.255.255.0:192.168.1.1:0")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");

        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    String ipStr = netET.getText().toString().trim();
                    // String.split drops trailing empty strings, so an entry ending in ":" yields
                    // fewer parts and fails the count of five here.
                    if (!TextUtils.isEmpty(ipStr) && ipStr.contains(":") && ipStr.split(":").length >= 5) {
                        String[] strArray = ipStr.split(":");
                        IP = strArray[0];
                        // An address counts as valid when it splits on "." into exactly four
                        // parts; the parts are not range checked, and a trailing dot such as
                        // "1.2.3." gives three parts and is rejected.
                        if (TextUtils.isEmpty(IP) || IP.split("\\.").length != 4) {
                            ToastUtils.showShort("请输入正确IP");
                            return;
                        }
                        PORT = strArray[1];
                        // The port must be one to five digits and at most 65535; "65536" passes
                        // the pattern but fails the bound, and the pattern check runs first, so
                        // parseInt only sees digits.
                        if (TextUtils.isEmpty(PORT) || !PORT.matches("\\d{1,5}") || Integer.parseInt(PORT) > 65535) {
                            ToastUtils.showShort("请输入正确端口");
                            return;
                        }

                        ZIWANG = strArray[2];
                        if (TextUtils.isEmpty(ZIWANG) || ZIWANG.split("\\.").length != 4) {
                            ToastUtils.showShort("请输入正确子网");
                            return;
                        }

                        WANGGUAN = strArray[3];
                        if (TextUtils.isEmpty(WANGGUAN) || WANGGUAN.split("\\.").length != 4) {
                            ToastUtils.showShort("请输入正确网关");
                            return;
                        }


                        // The fifth field can still be empty when more fields follow it, as in
                        // "a:b:c:d::e".
                        if (TextUtils.isEmpty(strArray[4])) {
                            ToastUtils.showShort("请输入正确的参数");
                            return;
                        }
                        IS_AUTO_IP = strArray[4];
                        exeType = 15;
                        mCurrentIndex = 0;
                        exSearchAgain();
                    } else {
                        ToastUtils.showShort("请输入正确的信息");
                    }
                }
            }
        });
        netAlertView = mAlertViewExt.build();

        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        InputFilter[] filters = new InputFilter[1];
        // Restricts typing to digits, dots and colons, so the checks above only see those
        // characters.
        filters[0] = new MyInputFilter("0123456789.:");
        netET.setFilters(filters);
        netET.setHint("请输入参数");
        netAlertView.addExtView(netET);
        netAlertView.show();
    }

    /**
     * 输入mqtt账号
     */
    private void showMqttAccountView() {
        // Both fields are trimmed, must be non-empty and at most 32 characters; on success they
        // are kept in ACCOUNT and PWD, which onResponse joins as "ACCOUNT:PWD" for exeType 13.
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");

        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                KLog.e(" -------------- position = " + position);
                if (position == 0) {
                    ACCOUNT = accountET.getText().toString().trim();
                    PWD = accountPwdET.getText().toString().trim();
                    if (TextUtils.isEmpty(ACCOUNT) || TextUtils.isEmpty(PWD)) {
                        ToastUtils.showShort("密码账号不能为空");
                        return;
                    }
                    // The LengthFilter below already caps typing at 32 characters; this check
                    // covers the trimmed values read here.
                    if (ACCOUNT.length() > 32 || PWD.length() > 32) {
                        ToastUtils.showShort("密码账号长度不能超过32位");
                        return;
                    }
                    exeType = 13;
                    mCurrentIndex = 0;
                    exSearchAgain();
                }
            }
        });


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        accountAlertView = mAlertViewExt.build();

        accountET = new EditText(this);
        accountET.setTextColor(getResources().getColor(R.color.txt_black));
        accountET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        accountET.setHint("请输入账号");
        accountET.setPadding(10, 10, 10, 10);
        accountET.setMaxLines(1);
        // Each field gets a character filter from MyInputFilter and a 32-character cap.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new MyInputFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrestuvwxyz0123456789.:");
        filters[1] = new InputFilter.LengthFilter(32);
        accountET.setFilters(filters);
        linearLayout.addView(accountET);

        accountPwdET = new EditText(this);
        accountPwdET.setTextColor(getResources().getColor(R.color.txt_black));
        accountPwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        accountPwdET.setHint("请输入密码");
        accountPwdET.setPadding(10, 10, 10, 10);
        accountPwdET.setMaxLines(1);
        InputFilter[] filters1 = new InputFilter[2];
        filters1[0] = new MyInputFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrestuvwxyz0123456789.:");
        filters1[1] = new InputFilter.LengthFilter(32);
        accountPwdET.setFilters(filters1);
        linearLayout.addView(accountPwdET);

        accountAlertView.addExtView(linearLayout);
        accountAlertView.show();
    }

    /**
     * 收费或者不收费设置
     */
    private void showChargeView() {
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请选择设置方式")
                .setCancelText("取消");
        // Both choices use exeType 11; only isCharge differs, and onResponse turns it into the
        // payload "1" or "0".
        mAlertViewExt.setDestructive("收费", "不收费");
        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0://收费
                        exeType = 11;
                        mCurrentIndex = 0;
                        isCharge = true;
                        exSearchAgain();
                        break;
                    case 1://不收费
                        exeType = 11;
                        mCurrentIndex = 0;
                        isCharge = false;
                        exSearchAgain();
                        break;
                }
            }
        });
        mAlertViewExt.build().show();
    }

    /**
     * Input views of the dialogs; each is replaced whenever its dialog is rebuilt, and the
     * listeners read the current one when tapped.
     */
    private EditText pwdET;
    private EditText netET;
    private EditText accountET;
    private EditText accountPwdET;

    private AlertView netAlertView;
    private AlertView pwdAlertView;
    private AlertView accountAlertView;

    /**
     * Takes "IP:port" for the MQTT server; the IP needs four dot-separated parts and the port the
     * same 0 to 65535 check, and onResponse later sends "IP:PORT" for exeType 9.
     */
    private void showSetNetView() {
        netAlertView = null;
        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setMessage("格式为：192.168.1.1:8080")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    String ipStr = netET.getText().toString().trim();
                    // Only the first two colon-separated fields are used; any further fields are
                    // ignored.
                    if (!TextUtils.isEmpty(ipStr) && ipStr.contains(":") && ipStr.split(":").length >= 2) {
                        IP = ipStr.split(":")[0];
                        if (IP.split("\\.").length != 4) {
                            ToastUtils.showShort("请输入正确IP");
                            return;
                        }
                        PORT = ipStr.split(":")[1];
                        if (TextUtils.isEmpty(PORT) || !PORT.matches("\\d{1,5}") || Integer.parseInt(PORT) > 65535) {
                            ToastUtils.showShort("请输入正确端口");
                            return;
                        }
                        exeType = 9;
                        mCurrentIndex = 0;
                        exSearchAgain();
                    } else {
                        ToastUtils.showShort("请输入正确的信息");
                    }
                }
            }
        });
        netAlertView = mAlertViewExt.build();

        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new MyInputFilter("0123456789.:");
        netET.setFilters(filters);
        netET.setHint("请输入参数");
        netAlertView.addExtView(netET);
        netAlertView.show();
    }


    /**
     * 让连接再一次进行
     */
    private void exSearchAgain() {
        // initBluetooth runs first, disconnecting the old address and cancelling timers, before
        // the address is taken again from the selected device.
        showProgressDialog("连接中...");
        initBluetooth();
        if (mCurrentFinger != null) {
            connectingMac = mCurrentFinger.getFinger_mac();
        }
        // initBluetooth has just blanked connectingMac, so with no device selected the address
        // stays empty and no connect is attempted.
        if (!"".equals(connectingMac)) {
            reconnected = false;
            mXMTClientSDK.connect(connectingMac);
        } else {
            ToastUtils.showShort("Mac 为空");
        }
    }

    /**
     * 释放蓝牙资源
     */
    public void initBluetooth() {
        KLog.e("释放资源");
        // Stops scanning and disconnects whichever address was current before clearing it.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(connectingMac);
        // Blanking the address also stops the reconnect loops in connectedResult and onResponse,
        // which only retry while connectingMac is non-empty. A pending packet resend is cancelled
        // too.
        connectingMac = "";
        if (rxSubRetry != null) rxSubRetry.unsubscribe();
    }

    @Override
    public void connectedResult(Boolean aBoolean, final String mac) {
        KLog.e("连接结果：" + aBoolean + " mac=" + mac);
        // On success notifications are opened; onResponse then receives the outcome and sends the
        // command for exeType.
        if (aBoolean) {
            mXMTClientSDK.openNotify(mac);
        } else {
            // On failure, the connection is retried once, after one second, while the device
            // reports a status other than 2 and an address is still set. Otherwise the attempt is
            // given up and the connection released. A new failure replaces any pending retry.
            if (connectSub != null) connectSub.unsubscribe();
            connectSub = Observable.just(mac).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // reconnected is cleared by exSearchAgain, so this branch and the one
                            // in onResponse together allow at most one retry per command.
                            if (mXMTClientSDK.getConnectStatus(s) != BluetoothProfile.STATE_CONNECTED && !"".equals(connectingMac) && !reconnected) {
                                reconnected = true;
                                showToast("连接失败，正在重新连接...");
                                mXMTClientSDK.connect(connectingMac);
                            } else {
                                hideProgressDialog();
                                showToast("连接失败");
                                initBluetooth();
                            }
                        }
                    });
        }
    }

    /**
     * Fingerprint-list dialog; null means updateListView must build it on the next reply.
     */
    private AlertView zhiwenListAlertView;

    @Override
    public void noNewNotifyResutlt(String s) {
        KLog.e("VeinGuideFragment-->noNewNotifyResutlt=" + s);
        // Each reply is JSON; it is parsed once into NewBackEntity for code, type and message, and
        // a null parse result is ignored.
        NewBackEntity lEntity = new Gson().fromJson(s, NewBackEntity.class);
        if (lEntity == null) {
            return;
        }
        // List replies are appended and shown as they arrive; this branch neither hides progress
        // nor releases the link, which the dialog's button does.
        if (exeType == 18) {//获取指纹列表
            zhiwenList.append(lEntity.getMsg()).append("\n");
            updateListView();
            if (mListView != null) mListView.setText(zhiwenList.toString());
        } else if (exeType == 17) {//获取设备信息
            // The same JSON is parsed a second time as NewBluetoothInfoEntity for MAC, version and
            // time.
            NewBluetoothInfoEntity bt = new Gson().fromJson(s, NewBluetoothInfoEntity.class);
            showBluetoothInfo(bt);
            hideProgressDialog();
            initBluetooth();
        } else if (exeType == 16) {//获取运行状态
            // Code "0" means normal; any other code is shown as a failure. Either way the link is
            // released.
            if ("0".equals(lEntity.getCode())) {
                ToastUtils.showShort("运行正常");
            } else {
                ToastUtils.showShort("运行失败");
            }
            hideProgressDialog();
            initBluetooth();
        } else if (exeType == 14) {//获取mqtt账户信息
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                if (TextUtils.isEmpty(lEntity.getMsg())) {
                    ToastUtils.showShort("获取失败");
                    return;
                }
                // The message holds the account and the password separated by a comma.
                String[] array = lEntity.getMsg().split(",");
                ToastUtils.showLong("MQTT账号: " + array[0] + "\r\n密码: " + array[1]);
            }
        } else if (exeType == 13 || exeType == 15) {//设置mqtt账户信息或设备网络参数
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                ToastUtils.showShort("设置成功");
            } else {
                ToastUtils.showShort("设置失败");
            }
        } else if (exeType == 12) {//获取当前收费方式
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                if ("1".equals(lEntity.getMsg())) {
                    ToastUtils.showShort("当前方式为：收费");
                } else {
                    ToastUtils.showShort("当前方式为：不收费");
                }
            }
        } else if (exeType == 11) {//设置收费方式
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                ToastUtils.showShort("设置成功");
            } else {
                ToastUtils.showShort("设置失败");
            }
        } else if (exeType == 10) {//读取mqtt参数
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                if (TextUtils.isEmpty(lEntity.getMsg())) {
                    ToastUtils.showShort("获取失败");
                    return;
                }
                // The message is "address,port" with the address as eight hex digits; each pair
                // becomes one decimal number, so the pair "0A" becomes 10, and the four numbers
                // are joined with dots.
                String ipStr = lEntity.getMsg().split(",")[0];
                String portStr = lEntity.getMsg().split(",")[1];
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Integer.parseInt(ipStr.substring(0, 2), 16)).append('.').append(Integer.parseInt(ipStr.substring(2, 4), 16)).append('.').append(Integer.parseInt(ipStr.substring(4, 6), 16)).append('.').append(Integer.parseInt(ipStr.substring(6, 8), 16));


                ToastUtils.showLong("MQTT参数: " + stringBuilder.toString() + ":" + portStr);
            }
        } else if (exeType == 9) {//设置mqtt参数
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                ToastUtils.showShort("设置成功");
            } else {
                ToastUtils.showShort("设置失败");
            }
        } else if (exeType == 7) {//获取网络设备参数
            hideProgressDialog();
            initBluetooth();
            if ("0".equals(lEntity.getCode())) {
                showBluetoothInfo(lEntity.getMsg());
            } else {
                ToastUtils.showShort("获取失败");
            }
        } else if (exeType == 8) {//网络方式切换
            if ("0".equals(lEntity.getCode())) {
                ToastUtils.showShort("切换成功");
            } else {
                ToastUtils.showShort("切换失败");
            }
            hideProgressDialog();
            initBluetooth();
        } else if (exeType == 5) {//升级
            // The upgrade is a handshake driven by the reply type: "ing1" leads to the prepare
            // command, "ing2" to the first chunk, "ing3" to the next chunk, "ing4" to the same
            // chunk again, and "程序升级" ends it. A non-zero code or an unknown type disconnects.
            if ("0".equals(lEntity.getCode())) {
                switch (lEntity.getType()) {
                    case "程序升级ing1":
                        //告知设备准备升级
                        showProgressDialog("准备升级中");
                        // Sent after the device answers the opening command that onResponse sent
                        // for exeType 5.
                        mXMTClientSDK.newWrite(connectingMac, "", 101420);
                        break;
                    case "程序升级ing2":
                        showProgressDialog("已准备好升级");

                        // The file is read on an io thread; gjData must be filled before
                        // getBytesByIndex runs on the main thread below. Any error in reading ends
                        // in the error action instead.
                        Observable.just("update.bin")
                                .map(new Func1<String, Integer>() {
                                    @Override
                                    public Integer call(String s) {
                                        gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                        return gjData.length;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Rounds up: a 600-byte file gives 600 / 256 = 2 with 88
                                        // left over, so allPackage is 3; a 512-byte file gives
                                        // exactly 2.
                                        allPackage = (integer % ONE_PACKAGE_LENGTH == 0 ? integer / ONE_PACKAGE_LENGTH : (integer / ONE_PACKAGE_LENGTH + 1));
                                        indexPackage = 0;
                                        // An empty file gives allPackage 0, getBytesByIndex
                                        // returns null and nothing is sent.
                                        byte[] result = getBytesByIndex();
                                        if (result == null) {
                                            ToastUtils.showShort("升级文件数据为空");
                                        } else {
                                            mXMTClientSDK.writeUpdateDevF1(connectingMac, indexPackage + "", result.length + "", result);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ToastUtils.showShort("没有可升级的文件");
                                        throwable.printStackTrace();
                                    }
                                });
                        break;
                    case "程序升级ing3":
                        // The progress shows the chunk just acknowledged before the index moves
                        // on. Once past the last chunk getBytesByIndex returns null and the
                        // finishing command 101440 is sent instead of data.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        indexPackage += 1;
                        byte[] result2 = getBytesByIndex();
                        if (result2 == null) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);
                        } else {
                            mXMTClientSDK.writeUpdateDevF1(connectingMac, indexPackage + "", result2.length + "", result2);
                        }
                        break;

                    case "程序升级ing4":
                        // The index is not advanced here, so the chunk at indexPackage is sent
                        // again.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        byte[] result3 = getBytesByIndex();
                        if (result3 == null) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);
                        } else {
                            mXMTClientSDK.writeUpdateDevF1(connectingMac, indexPackage + "", result3.length + "", result3);
                        }
                        break;
                    // Only the link is dropped here; connectingMac keeps its value until the next
                    // initBluetooth.
                    case "程序升级":
                        //升级成功，断开连接
                        mXMTClientSDK.discnt(connectingMac);
                        ToastUtils.showShort("升级成功");
                        hideProgressDialog();
                        break;

                    default:
                        mXMTClientSDK.discnt(connectingMac);
                        hideProgressDialog();
                        ToastUtils.showShort("升级失败");
                }
            } else {
                mXMTClientSDK.discnt(connectingMac);
                hideProgressDialog();
                ToastUtils.showShort("操作失败");
            }
        } else if (exeType == 6) {//读取记录
            // Each "卡扣记录ing" message is "cardId,time"; an entry is added only when it has at least
            // two fields and both are non-empty.
            if ("卡扣记录ing".equals(lEntity.getType())) {
                String msg = lEntity.getMsg();
                String[] strArray = msg.split(",");
                if (strArray.length >= 2) {
                    String cardId = strArray[0];
                    String cardTimeStr = strArray[1];
                    if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(cardTimeStr)) {
                        return;
                    }
                    CardLog entity = new CardLog();
                    entity.setCount("0");
                    entity.setType("9");
                    entity.setUserId(cardId);
                    StringBuilder stringBuilder = new StringBuilder();
                    // The time is read as five two-hex-digit numbers: the first plus 2000 is the
                    // year, then month, day, hour and minute, so a pair "0C" gives 12.
                    stringBuilder.append(Integer.parseInt(cardTimeStr.substring(0, 2), 16) + 2000).append("年").append(Integer.parseInt(cardTimeStr.substring(2, 4), 16)).append("月").append(Integer.parseInt(cardTimeStr.substring(4, 6), 16)).append("日").append(Integer.parseInt(cardTimeStr.substring(6, 8), 16)).append("时").append(Integer.parseInt(cardTimeStr.substring(8, 10), 16)).append("分");
                    entity.setCardTime(stringBuilder.toString());
                    KLog.e(" BlueRecordPresenter " + entity);
                    mCardLogList.add(entity);
                }
            } else if ("卡扣记录".equals(lEntity.getType())) {
                // The closing reply disconnects and hands the collected entries to dealRecord,
                // which writes them to a file.
                mXMTClientSDK.discnt(connectingMac);
                hideProgressDialog();
                dealRecord();
                ToastUtils.showShort("读取完成");
            } else {
                hideProgressDialog();
                ToastUtils.showShort("获取失败，请重试");
                mXMTClientSDK.discnt(connectingMac);
            }
        } else if (exeType == 4) {//恢复出厂
            if ("0".equals(lEntity.getCode())) {
                // Reset is two steps: deleteFingerAll sent the time command, the device answers
                // with data that goes back wrapped in the library's PrivateScriteEntity, and the
                // "设置密码和时间后" reply means done.
                if (lEntity.getType().equals("设置时间和密码")) {
                    PrivateScriteEntity entity = new PrivateScriteEntity();
                    entity.setPrivateScriteStr(lEntity.getMsg());
                    String data = new Gson().toJson(entity);
                    mXMTClientSDK.newWrite(connectingMac, data, 101700);
                } else if (lEntity.getType().equals("设置密码和时间后")) {
                    ToastUtils.showShort("已经恢复出厂");
                    hideProgressDialog();
                    initBluetooth();
                }
            } else {
                ToastUtils.showShort("失败");
                hideProgressDialog();
                initBluetooth();
            }
        } else {
            // Handles exeTypes 0 to 3. Code "0" advances each flow by reply type, code "7" asks
            // this side to send time and password first, and any other code reports failure and
            // releases the link.
            if ("0".equals(lEntity.getCode())) {

                switch (lEntity.getType()) {
                    case "开梯":
                        showToast("开门成功");
                        hideProgressDialog();
                        break;
                    case "设置密码和时间后":
                        pswOpen();
                        break;
                    case "设置时间和密码":
                        sendPrivateScrit(lEntity.getMsg());
                        break;
                    // Starts collecting enrolment data into a new buffer with the chunk count at
                    // 0.
                    case "指静脉用户注册":
                        showProgressDialog("请按下手指");
                        isStartTrans = true;
                        mCurrentIndex = 0;
                        strSB = new StringBuffer();
                        showToast(lEntity.getMsg());
                        break;
                    case "静脉信息接受":
                        showProgressDialog("正在收集指纹...");
                        if (isStartTrans) {
                            if (strSB != null) {
                                KLog.w("lEntity.mCurrentIndex = " + mCurrentIndex);
                                strSB.append(lEntity.getMsg());
                                mCurrentIndex++;
                                showToast("传输成功 " + mCurrentIndex);
                            }
                            // The threshold is one chunk, so the first "静脉信息接受" reply completes
                            // enrolment and later ones are ignored while isStartTrans is false.
                            if (mCurrentIndex >= 1) {
                                isStartTrans = false;
                                //录入成功
                                luruSub = Observable.just(strSB)
                                        .map(new Func1<StringBuffer, String>() {
                                            @Override
                                            public String call(StringBuffer sb) {
                                                // Writes the data to the fixed cache file that the
                                                // import command reads and the reset command
                                                // deletes, replacing the earlier enrolment.
                                                File file = new File(FileUtils.getCacheDirectory(VeinF1Activity.this, ""), "1234567FingerId.txt");
                                                FileIOUtils.writeFileFromString(file, sb.toString());
                                                return file.getAbsolutePath();
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                KLog.w(" MakeBloothBean = " + s);
                                                hideProgressDialog();
                                                initBluetooth();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                throwable.printStackTrace();
                                                hideProgressDialog();
                                                initBluetooth();
                                                showToast("指纹上传失败，请重新上传");
                                            }
                                        });
                            }
                        }
                        break;
                    case "物业端注册静脉信息":
                        showProgressDialog("连接设备成功，开始导入");
                        mCurrentIndex = 0;
                        // The first import chunk is 2048 characters, or the whole data when
                        // shorter; the length field is half the characters sent, rounded down.
                        if (fingerLenght > PACKAGELENGHT) {
                            sendFingerData(1024, 2048);
                        } else {
                            sendFingerData(fingerLenght / 2, fingerLenght);
                        }
                        break;
                    case "静脉信息传输":
                        showProgressDialog("正在导入...");
                        isReceiverData = true;
                        mCurrentIndex = mCurrentIndex + 1;
                        showToast("传输成功 = " + mCurrentIndex);
                        KLog.w("SettingVeinPresenter mCurrentIndex = " + mCurrentIndex);
                        // After each acknowledgement the index goes up: a full chunk is sent if
                        // one fits, then a last partial chunk, then the transfer ends. With 5000
                        // characters: index 1 sends 2048 to 4096, index 2 sends 4096 to 5000 with
                        // length 452, and index 3 finishes.
                        if (((mCurrentIndex + 1) * PACKAGELENGHT) <= fingerLenght) {
                            sendFingerData(PACKAGELENGHT / 2, (mCurrentIndex + 1) * PACKAGELENGHT);
                        } else {
                            if ((mCurrentIndex * PACKAGELENGHT) < fingerLenght) {
                                sendFingerData((fingerLenght - (mCurrentIndex * PACKAGELENGHT)) / 2, fingerLenght);
                            } else {
                                // Clearing the data and counters means a later stray "静脉信息传输"
                                // reply finds nothing left to send.
                                mCurrentIndex = 0;
                                fingerLenght = 0;
                                fingerData = "";
                                hideProgressDialog();
                                showToast("导入成功");
                                initBluetooth();
                            }
                        }
                        break;
                    case "删除静脉":
                        showToast("删除成功");
                        hideProgressDialog();
                        break;
                    default:
                        hideProgressDialog();
                        break;
                }
            } else if ("7".equals(lEntity.getCode())) {
                TimeOrderEntity entity = new TimeOrderEntity();
                entity.setPsw(PSW);
                entity.setShanQu(9);
                entity.setTiHao(4);
                entity.setMenjin(0);
                String data = new Gson().toJson(entity);
                mXMTClientSDK.newWrite(connectingMac, data, 101600);
            } else {
                switch (lEntity.getType()) {
                    case "开梯":
                        showToast("开门失败");
                        break;
                    case "指静脉用户注册":
                        showToast("录入连接失败");
                        break;
                    case "静脉信息接受":
                        showToast("录入失败");
                        break;
                    case "删除静脉":
                        showToast("删除失败");
                        break;
                    case "物业端注册静脉信息":
                        showToast("导入连接失败");
                        break;
                    case "静脉信息传输":
                        showToast("导入失败");
                        break;
                }
                // Every failure ends the same way: progress hidden, the enrolment state reset and
                // the link released.
                hideProgressDialog();
                isStartTrans = false;
                mCurrentIndex = 0;
                initBluetooth();
            }
        }
    }

    /**
     * Builds the list dialog only once per request, while zhiwenListAlertView is null; later
     * replies only update mListView's text.
     */
    private void updateListView() {
        if (zhiwenListAlertView == null) {
            AlertView.Builder mAlertViewExt = new AlertView.Builder();
            mAlertViewExt.setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle("提示")
                    .setCancelText("取消");


            mAlertViewExt.setOnItemClickListener(new OnAlertItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // The dialog's button ends the list request by disconnecting, whichever button
                    // is tapped.
                    mXMTClientSDK.discnt(connectingMac);
                    ToastUtils.showShort("读取完成");
                }
            });


            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(500)));

            zhiwenListAlertView = mAlertViewExt.build();

            // A selectable text view 500 dp tall, so the list can be copied.
            mListView = new TextView(this);
            mListView.setTextIsSelectable(true);
            mListView.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(500));
            frameLayout.addView(mListView, layoutParams);

            zhiwenListAlertView.addExtView(frameLayout);
            zhiwenListAlertView.show();

        }
    }

    @Override
    public void onResponse(boolean b) {
        // false means opening notifications failed: after one second the connect is retried once
        // if the device is not connected and an address is set, otherwise the link is released. A
        // new failure replaces the pending check.
        if (!b) {
            if (resSub != null) resSub.unsubscribe();
            resSub = Observable.just(1).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (mXMTClientSDK.getConnectStatus(connectingMac) != BluetoothProfile.STATE_CONNECTED && !"".equals(connectingMac) && !reconnected) {
                                reconnected = true;
                                mXMTClientSDK.connect(connectingMac);
                            } else {
                                hideProgressDialog();
                                initBluetooth();
                            }
                        }
                    });
        } else {
            // Sends the first command of the flow chosen by exeType; the replies come back through
            // noNewNotifyResutlt.
            switch (exeType) {
                case 0:
                    showProgressDialog("开门中...");
                    pswOpen();
                    break;

                case 1:
                    showProgressDialog("注册中...");
                    sendRegFinger();
                    break;

                case 2:
                    showProgressDialog("删除中...");
                    deleteFinger();
                    break;

                case 3:
                    // Import needs the file that enrolment wrote; without it the flow stops here
                    // with the link still open.
                    File file = new File(FileUtils.getCacheDirectory(this, ""), "1234567FingerId.txt");
                    if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
                        importRegFinger(file);
                    } else {
                        hideProgressDialog();
                        showToast("没有指纹要导入");
                    }
                    break;

                case 4:
                    showProgressDialog("恢复出厂...");
                    deleteFingerAll();
                    break;

                case 5:
                    // Opens the upgrade handshake; no progress text is set until the "程序升级ing1"
                    // reply.
                    mXMTClientSDK.newWrite(connectingMac, "", 101410);

                    break;

                case 6:
                    showProgressDialog("读取中,请稍等");
                    // A new list is created for each read, so records from an earlier read are not
                    // mixed in.
                    mCardLogList = new ArrayList<>();
                    mXMTClientSDK.newWrite(connectingMac, "", 107200);
                    break;

                case 7:
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107300);
                    break;

                case 8:
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107310);
                    break;

                case 9:
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, IP + ":" + PORT, 107320);
                    break;

                case 10://读取mqtt参数
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107330);
                    break;

                case 11://设置收费方式
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, isCharge ? "1" : "0", 107340);
                    break;

                case 12://读取收费方式
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107350);

                    break;

                case 13://设置mqtt账户
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, ACCOUNT + ":" + PWD, 107360);
                    break;

                case 14://获取mqtt账户
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107370);
                    break;

                case 15://设置设备网络参数
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, IP + ":" + PORT + ":" + ZIWANG + ":" + WANGGUAN + ":" + IS_AUTO_IP, 107381);
                    break;

                case 16://获取运行状态
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, floorType, 107510);
                    break;

                case 17://获取设备信息
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 101400);
                    break;

                // Progress is hidden because the list dialog shows the replies as they arrive.
                case 18://获取指纹详情
                    hideProgressDialog();
                    mXMTClientSDK.newWrite(connectingMac, "", 101450);
                    break;
            }
        }
        KLog.e("---打开onNotify:" + b);
    }

    @Override
    public void onSearchStarted() {
        // Clearing the shared list drops results from earlier scans; the adapter only refreshes
        // when the scan stops or is cancelled.
        showProgressDialog("正在搜索周围设备...");
        mFingerDevList.clear();
    }

    @Override
    public void onDeviceFounded(SearchResult searchResult) {
        KLog.w("VeinActivity onDeviceFounded = " + searchResult.getAddress());
        KLog.w("VeinActivity onDeviceFounded name = " + searchResult.getName());
        String devName = searchResult.getName();
        // A missing name or one under 12 characters is replaced by "ID" followed by 13 hex
        // characters taken from the scan record, when the record's hex form is at least 33
        // characters long.
        if (TextUtils.isEmpty(devName) || devName.length() < 12) {
            String data = MessegeUtil.bytesToHexString(searchResult.scanRecord);
            if (!TextUtils.isEmpty(data) && data.length() >= 33) {
                devName = "ID" + data.substring(20, 33).toUpperCase();
            }
        }
        KLog.e(" devName = " + devName);
        if (TextUtils.isEmpty(devName)) return;
        String shortName;
        // The display name is cut to 15 characters, and only its last character is used for
        // filtering; the full name is still stored.
        if (devName.length() > 15) {
            shortName = devName.substring(0, 15);
        } else {
            shortName = devName;
        }
        // A device is added only once, matched by MAC address.
        boolean isNew = true;
        for (FingerBean f : mFingerDevList) {
            if (f.getFinger_mac().equals(searchResult.getAddress())) {
                isNew = false;
            }
        }
        if (isNew && !TextUtils.isEmpty(shortName)) {
            // Only devices whose name ends in "F", "A" or "W" are listed.
            if (shortName.substring(shortName.length() - 1).equals("F") || shortName.substring(shortName.length() - 1).equals("A") || shortName.substring(shortName.length() - 1).equals("W")) {//按名称末位字母筛选设备
                FingerBean bean = new FingerBean();
                bean.setFinger_mac(searchResult.getAddress());
                bean.setFinger_name(devName);
                mFingerDevList.add(bean);
            }
        }
    }

    @Override
    public void onSearchStopped() {
        hideProgressDialog();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeNotifyOnResponse(boolean b) {

    }

    @Override
    public void dealOver(boolean b) {

    }

    @Override
    public void onLadderNotifyResult(CardLog cardLog) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean b) {

    }

    @Override
    public void onNotifyResult(Register register) {

    }

    /**
     * Uses the app's own PrivateScriteEntity, not the library class used in the reset branch, and
     * sends the device's message back under command 101700.
     */
    private void sendPrivateScrit(String mess) {
        com.example.testbluejar.entity.PrivateScriteEntity entity = new com.example.testbluejar.entity.PrivateScriteEntity();
        entity.setPrivateScriteStr(mess);
        String data = new Gson().toJson(entity);
        KLog.e("data=" + data);
        mXMTClientSDK.newWrite(connectingMac, data, 101700);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Registers a test user with fixed ID, floors, validity and weekly schedule; the device
     * replies "指静脉用户注册" and then sends the data.
     */
    private void sendRegFinger() {
        VeinEntity entity = new VeinEntity();
        entity.setVeinId("12345678");
        entity.setFloors("1,2");
        entity.setLcxx("1,2");
        entity.setCall_method("01");
        entity.setDirect(true);
        entity.setSjxz(true);
        entity.setManager(false);
        entity.setYxqStart(Conf.YXQSTART);
        entity.setYxqEnd(Conf.YXQEND);
        entity.setTimeStart("0000");
        entity.setTimeEnd("2359");
        entity.setWeeks("01111111");
        String data = new Gson().toJson(entity);
        mXMTClientSDK.writeVein(connectingMac, data, 105000);
    }

    /**
     * Sends fingerData from mCurrentIndex * 2048 up to endLenght, with lenght as the declared
     * size, and arms a 5-second resend timer for that chunk.
     */
    private void sendFingerData(int lenght, int endLenght) {
        VeinEntity entity = new VeinEntity();
        entity.setVeinId("12345678");
        entity.setIndex(mCurrentIndex);
        entity.setLenght(lenght);
        entity.setUserId("0");
        // endLenght must lie between the start offset and fingerLenght; the callers in
        // noNewNotifyResutlt derive it from fingerLenght.
        entity.setInfo(fingerData.substring(mCurrentIndex * PACKAGELENGHT, endLenght));
        String data = new Gson().toJson(entity);
        mXMTClientSDK.writeVein(connectingMac, data, 107110);
        // Cleared after each send so that only a reply received afterwards stops the resend.
        isReceiverData = false;

        // Only one resend timer is live at a time. Cancelling the previous one keeps a late timer
        // from sending an older packet again. The resend calls this method, which arms a new
        // timer. An unanswered packet is therefore sent again every 5 seconds until a reply
        // arrives, the link is released or the activity is destroyed.
        if (rxSubRetry != null) rxSubRetry.unsubscribe();

        //5秒内未收到回复则重发
        rxSubRetry = Observable.just(true)
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The resend reuses the captured lenght and endLenght but reads
                        // mCurrentIndex at that moment, which is unchanged while no reply has
                        // arrived.
                        if (!isReceiverData) {
                            sendFingerData(lenght, endLenght);
                        }
                    }
                });

    }

    /**
     * 把文件里面的数据拿出来发送
     */
    private void importRegFinger(File file) {
        // The file is read on an io thread; the user fields sent match sendRegFinger, and only
        // non-empty content starts the transfer.
        Observable.just(file)
                .map(new Func1<File, String>() {
                    @Override
                    public String call(File file) {
                        if (file == null) return "";
                        return FileIOUtils.readFile2String(file);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        VeinEntity entity = new VeinEntity();
                        entity.setVeinId("12345678");
                        entity.setFloors("1,2");
                        entity.setLcxx("1,2");
                        entity.setCall_method("01");
                        entity.setDirect(true);
                        entity.setSjxz(true);
                        entity.setManager(false);
                        entity.setYxqStart(Conf.YXQSTART);
                        entity.setYxqEnd(Conf.YXQEND);
                        entity.setTimeStart("0000");
                        entity.setTimeEnd("2359");
                        entity.setWeeks("01111111");
                        if (!TextUtils.isEmpty(s)) {
                            fingerData = s;
                            fingerLenght = s.length();
                            mCurrentIndex = 0;
                            String data = new Gson().toJson(entity);
                            // Command 107000 asks the device to accept an import; it answers
                            // "物业端注册静脉信息", which sends the first chunk.
                            mXMTClientSDK.writeVein(connectingMac, data, 107000);
                        } else {
                            showToast("当前没有指纹信息");
                            hideProgressDialog();
                        }
                    }
                });

    }

    /**
     * 删除所有的指纹
     */
    private void deleteFingerAll() {
        // Uses an all-zero password rather than PSW; the device's reply is handled by the exeType
        // 4 branch.
        TimeOrderEntity entity = new TimeOrderEntity();
        entity.setPsw("000000000000");
        entity.setShanQu(9);
        entity.setTiHao(4);
        entity.setMenjin(0);
        String data = new Gson().toJson(entity);
        mXMTClientSDK.newWrite(connectingMac, data, 101600);

        //删除旧的文件
        File file = new File(FileUtils.getCacheDirectory(this, ""), "1234567FingerId.txt");
        // The saved enrolment file is removed at once, before the reset is confirmed.
        if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
            com.blankj.utilcode.util.FileUtils.delete(file);
        }
    }



    /**
     * 删除指纹
     */
    private void deleteFinger() {
        VeinEntity entity = new VeinEntity();
        entity.setVeinId("12345678");
        String data = new Gson().toJson(entity);
        mXMTClientSDK.writeVein(connectingMac, data, 105100);
    }

    /**
     * 密码开门
     */
    private void pswOpen() {
        // On an exception the link is released so the flow does not stay connected.
        try {
            OpenOrderEntity entity = new OpenOrderEntity();
            entity.setDoorType("01");
            entity.setFloor("1 2");
            entity.setUserId("");
            entity.setBPsw("");
            entity.setCellPsw(PSW);
            String data = new Gson().toJson(entity);
            // Command 102400 opens the door; the reply "开梯" reports success or failure in the last
            // branch of noNewNotifyResutlt.
            mXMTClientSDK.newWrite(connectingMac, data, 102400);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("密码解析异常");
            initBluetooth();
        }
    }


    private AlertView loactionAlert;

    public void setGPS() {
        // The dialog is built once and reused; its action opens this app's settings page.
        if (loactionAlert == null) {
            loactionAlert = new AlertView.Builder()
                    .setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle("温馨提示")
                    .setMessage("与蓝牙设备通讯需授权定位")
                    .setCancelText("取消")
                    .setDestructive("去授权")
                    .setOthers(null)
                    .setOnItemClickListener(new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                getAppDetailSettingIntent();
                            }
                        }
                    })
                    .build();
        }
        loactionAlert.show();
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Opens the system app-details screen for this package; the third argument is only a URI
        // fragment.
        intent.setData(Uri.fromParts("package", getPackageName(), VeinF1Activity.class.getSimpleName()));
        startActivity(intent);
    }


    @Override
    public void writerOnResponse(boolean b) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses the password dialog stored by showPwdView(boolean) if it is still open.
        if (pwdAlertView != null && pwdAlertView.isShowing()) {
            pwdAlertView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timers are cancelled so none of them, including the import resend timer, fires
        // into a destroyed activity, and the scan and link are released.
        initBluetooth();
        if (searchSub != null) searchSub.unsubscribe();
        if (connectSub != null) connectSub.unsubscribe();
        if (resSub != null) resSub.unsubscribe();
        if (luruSub != null) luruSub.unsubscribe();
        if (rxSubRetry != null) rxSubRetry.unsubscribe();

    }

    private byte[] getBytesByIndex() {
        // Returns the chunk at indexPackage, or null when there are no chunks or the index is past
        // the last one.
        if (allPackage == 0) return null;
        int copyLength;
        byte[] bytes;
        // Chunks before the last are always 256 bytes; the last gets whatever remains. For 600
        // bytes, index 2 copies the 88 bytes from 512 to 600.
        if (allPackage > indexPackage + 1) {
            copyLength = ONE_PACKAGE_LENGTH;
            bytes = new byte[copyLength];
        } else if (allPackage == indexPackage + 1) {
            int leftLength = gjData.length - (indexPackage * ONE_PACKAGE_LENGTH);
            copyLength = leftLength;
            bytes = new byte[copyLength];
        } else {
            return null;
        }
        System.arraycopy(gjData, indexPackage * ONE_PACKAGE_LENGTH, bytes, 0, copyLength);
        return bytes;
    }

    /**
     * Saves the records on an io thread to a new cache file named by the current minute, as
     * "cardId:time," entries one after another; an empty list only shows a toast.
     */
    private void dealRecord() {
        if (mCardLogList != null && mCardLogList.size() > 0) {
            showProgressDialog("保存记录中...");
            Observable.just("")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            // Two reads in the same minute use the same name;
                            // createFileByDeleteOldFile replaces the earlier file.
                            String name = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm")) + "_Log.txt";
                            File file = new File(FileUtils.getCacheDirectory(VeinF1Activity.this, ""), name);
                            com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(file);
                            StringBuilder sb = new StringBuilder();
                            for (CardLog cardLog : mCardLogList) {
                                sb.append(cardLog.getUserId()).append(":").append(cardLog.getCardTime()).append(",");
                            }
                            FileIOUtils.writeFileFromString(file, sb.toString());
                            return file.getAbsolutePath();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            ToastUtils.showShort("保存成功");
                            hideProgressDialog();
                            // The list is cleared only after a successful write; on error it is
                            // kept.
                            mCardLogList.clear();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            hideProgressDialog();
                        }
                    });
        } else {
            ToastUtils.showShort("没有记录要保存");
            hideProgressDialog();
        }
    }

    /**
     * 显示蓝牙设备信息
     */
    public void showBluetoothInfo(NewBluetoothInfoEntity entity) {
        if (entity == null) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        String itemOthers[] = new String[3];
        String mac = entity.getMac().toUpperCase();
        String time = entity.getTimeStr();
        // A 12-character MAC is shown as six colon-separated pairs with the version and time;
        // otherwise only the first row is set and the other two rows stay null.
        if (mac.length() == 12) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(mac.substring(0, 2)).append(":")
                    .append(mac.substring(2, 4)).append(":")
                    .append(mac.substring(4, 6)).append(":")
                    .append(mac.substring(6, 8)).append(":")
                    .append(mac.substring(8, 10)).append(":")
                    .append(mac.substring(10, 12));
            itemOthers[0] = "蓝牙MAC: " + sBuffer.toString();
            itemOthers[1] = "版本号为:" + entity.getVersinCode();
            // The time is shown as two-digit fields in order: year, month, day, hour, minute.
            itemOthers[2] = "设备时间:" +
                    time.substring(0, 2) + "年" + time.substring(2, 4) + "月" + time.substring(4, 6) + "日"
                    + time.substring(6, 8) + "时" + time.substring(8, 10) + "分";
        } else {
            itemOthers[0] = "蓝牙MAC: 空";
        }

        AlertView.Builder mAlertViewExt = new AlertView.Builder();
        mAlertViewExt.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("蓝牙设备信息")
                .setCancelText("取消")
                .setOthers(itemOthers);
        mAlertViewExt.build().show();
    }

    /**
     * 显示设备网络参数
     */
    public void showBluetoothInfo(String temp) {
        if (TextUtils.isEmpty(temp)) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        // The reply is "mode-IP-subnet-gateway-MAC"; fewer than five dash-separated parts count as
        // invalid and extra parts are ignored.
        final String[] arrayIP = temp.split("-");
        if (arrayIP.length < 5) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        final String[] itemOthers = new String[5];
        itemOthers[0] = "方式: " + arrayIP[0];
        itemOthers[1] = "IP: " + arrayIP[1];
        itemOthers[2] = "子网: " + arrayIP[2];
        itemOthers[3] = "网关: " + arrayIP[3];
        itemOthers[4] = "MAC: " + arrayIP[4];

        // While the settings sheet is still showing, the raw text goes to a long toast instead of
        // a second sheet.
        if (otherTipAlertView != null && otherTipAlertView.isShowing()) {
            ToastUtils.showLong(temp);
        } else {
            AlertView.Builder mAlertViewExt = new AlertView.Builder();
            mAlertViewExt.setContext(this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle("提示")
                    .setMessage("蓝牙设备信息")
                    .setCancelText("取消")
                    .setOthers(itemOthers);
            mAlertViewExt.build().show();
        }

    }

    /**
     * Character filter for the input fields: LoginFilter keeps only characters for which isAllowed
     * returns true, so typed or pasted text outside the given set is removed.
     */
    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {


        private String mAllowedDigits;

        public MyInputFilter(String mAllowedDigits) {

            this.mAllowedDigits = mAllowedDigits;
        }

        @Override
        public boolean isAllowed(char c) {
            // A character is allowed only if it appears in the string given to the constructor.
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }
}
