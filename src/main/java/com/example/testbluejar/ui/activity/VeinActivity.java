/*
 * Lists nearby Bluetooth LE devices whose name contains "XMT_M1" and runs one of seven operations
 * on a tapped device through XMTClientSDK: open, register, delete, import, factory reset, firmware
 * upgrade or record reading. A menu choice stores exeType and calls exSearchAgain, which resets
 * the link and connects. connectedResult then opens notifications, and onResponse sends the first
 * command for exeType. Each JSON reply reaches noNewNotifyResutlt, which sends the next step until
 * the exchange ends in success or a reset. The callbacks share connectingMac, exeType,
 * mCurrentIndex and the packet counters, and every failure path ends in initBluetooth.
 */
package com.example.testbluejar.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.FingerBean;
import com.example.testbluejar.entity.PrivateScriteEntity;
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
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.OpenOrderEntity;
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
 * Screen that implements five SDK listener interfaces; initBlueLister registers it for connect,
 * notify and scan callbacks, so those callbacks arrive here with the device replies.
 */
@SuppressLint("Registered")
public class VeinActivity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister,
        XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {

    @BindView(R.id.rl_titlebar) RelativeLayout mRlTitlebar;
    @BindView(R.id.vein_recycle) RecyclerView veinRecyclerView;

    /**
     * Created in initBlueLister; onCreate calls that before its first use of the SDK, and every
     * other method relies on it already existing.
     */
    private XMTClientSDK mXMTClientSDK;
    /**
     * MAC of the device being worked on, set on a list tap and again in exSearchAgain.
     * initBluetooth sets it to "", and the retry checks treat "" as having no pending device.
     */
    private String connectingMac;
    private FingerBean mCurrentFinger;             //当前点击的指纹设备
    private BluetoothFingerListAdapter mAdapter;   //蓝牙指纹的适配器
    private ArrayList<FingerBean> mFingerDevList;  //蓝牙指纹的数据源

    /**
     * Shared chunk counter: during registration it counts received chunks up to 14, and during
     * import it is the index of the packet being sent. Each menu choice resets it to 0.
     */
    private int mCurrentIndex = 0;
    /**
     * Created fresh when a "指静脉用户注册" reply arrives; each "静脉信息接受" chunk is appended to it while
     * isStartTrans is true.
     */
    private StringBuffer strSB; //拼接字符串的对象
    /**
     * noNewNotifyResutlt has its own branches for 5 and 6, and values 0 to 4 share the generic
     * branch; onResponse switches on every value to pick the first command.
     */
    private int exeType = 0; // 0 开门 1 注册指纹 2 删除指纹 3 导入指纹 4恢复出厂 5 OTA升级  6读取开锁记录
    /**
     * True from the "指静脉用户注册" reply until 14 chunks have arrived or a failure reply comes in;
     * chunks that arrive while it is false are not stored.
     */
    private boolean isStartTrans; //开始传输的标识

    /**
     * Each of these delayed or background jobs is unsubscribed before its field is replaced, and
     * onDestroy unsubscribes all of them so that none runs after the screen is gone.
     */
    private Subscription connectSub;
    private Subscription searchSub;
    private Subscription resSub;
    private Subscription luruSub;
    private Subscription rxSubRetry;
    /**
     * Set when a failed link is retried; exSearchAgain clears it, so each action retries once.
     */
    private boolean reconnected;
    /**
     * Full text read from the import file; sendFingerData cuts 512-character windows out of it,
     * and fingerLenght holds its length in characters.
     */
    private String fingerData;
    private int fingerLenght;
    /**
     * Built on the first call to setGPS and reused after that.
     */
    private AlertView loactionAlert;
    /**
     * Cleared on each import send and set by a "静脉信息传输" reply; the 2-second resend timer in
     * sendFingerData reads it.
     */
    private boolean isReceiverData;
    /**
     * Rebuilt on every list tap, so its click listener always acts on the device tapped last.
     */
    private AlertView tipAlertView;

    /**
     * Sent as the cell password in pswOpen and as the password in the time order written for a
     * code "7" reply.
     */
    private static final String PSW = "474249433001";
    /**
     * Characters of fingerData per import packet. The length field sent with such a packet is
     * ONE_PACKAGE_LENGTH (256), half of this value.
     */
    private static final int PACKAGELENGHT = 512;

    /**
     * Puts the "title" extra that onCreate reads for the title bar text.
     */
    public static Intent createIntent(Context context, String title){
        Intent intent = new Intent(context, VeinActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vein);
        ButterKnife.bind(this);

        initTitleBar(mRlTitlebar)
                .setTitleText(getIntent().getStringExtra("title"))
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        finish();
                    }
                })
                .setRightText("搜索设备")
                .setRightOnClickListener(new View.OnClickListener() {
                    // Same checks as at the end of onCreate, so the user can repeat the scan from
                    // the title bar.
                    @Override
                    public void onClick(View view) {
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

        // The outcome of this request is ignored; scanning waits for the separate location request
        // in checkLocationPermission.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN)
                .subscribe();

        initBlueLister();
        veinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1.初始化蓝牙指纹适配器 2.设置适配器给recyclerview 3.初始化指纹设备的数据源，并给适配器
        mAdapter = new BluetoothFingerListAdapter(R.layout.activity_vein_item);
        mFingerDevList = new ArrayList<>();
        // The adapter holds this same list object; the scan callbacks change the list, and
        // onSearchStopped or onSearchCanceled redraw it.
        mAdapter.setNewData(mFingerDevList);
        veinRecyclerView.setAdapter(mAdapter);

        veinRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            // Only taps on the cv_click child react. The tap records the device and shows the
            // action sheet, but nothing connects until an item in the sheet is chosen.
            @Override public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cv_click) {
                    mCurrentFinger = mFingerDevList.get(position);
                    connectingMac = mCurrentFinger.getFinger_mac();
                    newTipsAlert();
                    if (tipAlertView != null) tipAlertView.show();
                }
            }
        });

        // Returning here skips the first scan; the list and the title bar are already set up by
        // this point.
        if (!mXMTClientSDK.isBleSupported()) {
            ToastUtils.showShort("设备不支持");
            return;
        }
        if (!mXMTClientSDK.isBluetoothOpened()) {
            mXMTClientSDK.openBluetooth();
        }
        veinRecyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                checkLocationPermission();
            }
        }, 500);
    }

    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }


    /**
     * 6.0以上的需要动态获取权限
     */
    public void checkLocationPermission() {
        // From API 23 on, location access is requested at run time. Granted starts the scan,
        // denied shows the settings prompt, and an error only hides the progress dialog. Older
        // versions scan straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            new RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                                   @Override public void call(Boolean aBoolean) {
                                       if (aBoolean) {
                                           searchBluetoothStart();
                                       } else {
                                           setGPS();
                                       }
                                   }
                               }, new Action1<Throwable>() {
                                   @Override public void call(Throwable throwable) {
                                       hideProgressDialog();
                                   }
                               }
                    );
        } else {
            searchBluetoothStart();
        }
    }

    /**
     * Starts a scan and stops it 3 seconds later on the main thread. The earlier timer is
     * cancelled first, so a new scan always gets its full 3 seconds and no older timer stops it
     * early.
     */
    public void searchBluetoothStart() {
        mXMTClientSDK.searchDevice();
        if (searchSub != null) searchSub.unsubscribe();
        searchSub = Observable.just(true).delay(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean aBoolean) {
                        mXMTClientSDK.stopSearch();
                    }
                });
    }

    /**
     * The sheet position chosen becomes exeType, so the menu runs from 0 (open) to 6 (read
     * records). Most choices reset mCurrentIndex and connect at once. Choice 5 first asks for an
     * upgrade file and connects only after one is picked.
     */
    private void newTipsAlert() {
        tipAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this).setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备")
                .setCancelText("取消");

        // The order of these labels decides the position passed to the listener, and so the
        // exeType each label sets.
        builder.setDestructive("摇一摇", "录入", "删除", "导入", "恢复出厂", "升级", "读取记录");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        exeType = 0;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 1:
                        exeType = 1;
                        mCurrentIndex = 0;
                        exSearchAgain();//注册
                        break;
                    case 2:
                        exeType = 2;
                        mCurrentIndex = 0;
                        exSearchAgain();//删除
                        break;
                    case 3:
                        exeType = 3;
                        mCurrentIndex = 0;
                        exSearchAgain();//导入
                        break;
                    case 4:
                        exeType = 4;//恢复出厂操作指纹
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                    case 5:
                        exeType = 5;
                        mCurrentIndex = 0;
                        // On the io thread, collects every file whose name contains "bin" from the
                        // directories returned by both getCacheDirectory overloads. A null or
                        // empty result from the library adds nothing, and the picker sheet is then
                        // built on the main thread.
                        Observable.just("")
                                .map(new Func1<String, List<File>>() {
                                    @Override
                                    public List<File> call(String s) {
                                        List<File> fileList = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(VeinActivity.this),
                                                new FileFilter() {
                                                    @Override
                                                    public boolean accept(File file) {
                                                        return file.getName().contains("bin");
                                                    }
                                                });
                                        List<File> externalList = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(VeinActivity.this, ""),
                                                new FileFilter() {
                                                    @Override
                                                    public boolean accept(File file) {
                                                        return file.getName().contains("bin");
                                                    }
                                                });
                                        List<File> useFileList = new ArrayList<>();
                                        if (fileList != null && !fileList.isEmpty()) {
                                            useFileList.addAll(fileList);
                                        }
                                        if (externalList != null && !externalList.isEmpty()) {
                                            useFileList.addAll(externalList);
                                        }
                                        return useFileList;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<File>>() {
                                    @Override
                                    public void call(final List<File> fileList) {
                                        // With no files, exeType is still 5 but no connection is
                                        // made.
                                        if (fileList.isEmpty()) {
                                            ToastUtils.showShort("没有可升级的文件");
                                        } else {
                                            veinRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertView.Builder builder = new AlertView.Builder();
                                                    builder.setContext(VeinActivity.this)
                                                            .setStyle(AlertView.Style.ActionSheet)
                                                            .setTitle("提示")
                                                            .setMessage("请选择升级文件")
                                                            .setCancelText("取消");

                                                    List<String> upList = new ArrayList<>();
                                                    for (File f : fileList) {
                                                        upList.add(f.getName());
                                                    }

                                                    // Sheet positions follow fileList order, so
                                                    // fileList.get(position) returns the file whose name
                                                    // was tapped.
                                                    builder.setDestructive(upList.toArray(new String[upList.size()]));
                                                    builder.setOnItemClickListener(new OnAlertItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o, int position) {
                                                            // A position of -1 is ignored. Otherwise the chosen
                                                            // file is stored for the "程序升级ing2" step, which
                                                            // reads it after the device asks for data.
                                                            if (position != -1) {
                                                                mCurrentUpFile = fileList.get(position);
                                                                exSearchAgain();
                                                            }
                                                        }
                                                    });
                                                    builder.build().show();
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
                    case 6:
                        exeType = 6;
                        mCurrentIndex = 0;
                        exSearchAgain();
                        break;
                }
            }
        });
        tipAlertView = builder.build();
    }

    /**
     * initBluetooth must run first because it sets connectingMac to ""; the MAC is then taken
     * again from mCurrentFinger. If no device was tapped, connectingMac stays "" and the method
     * returns before connecting. Clearing reconnected allows one retry for this attempt.
     */
    private void exSearchAgain() {
        showProgressDialog("连接中...");
        initBluetooth();
        if (mCurrentFinger != null) connectingMac = mCurrentFinger.getFinger_mac();
        if ("".equals(connectingMac)) {
            ToastUtils.showShort("Mac 为空");
            return;
        }
        reconnected = false;
        mXMTClientSDK.connect(connectingMac);
    }

    /**
     * 重置蓝牙，停止搜索并断开当前连接
     */
    public void initBluetooth() {
        // Resets the link before every new action, when a flow ends and in onDestroy.
        mXMTClientSDK.stopSearch();
        // Clearing connectingMac afterwards also stops the delayed reconnect loops, because they
        // only retry while it is non-empty. A pending packet resend is cancelled too.
        mXMTClientSDK.discnt(connectingMac);
        connectingMac = "";
        if (rxSubRetry != null) rxSubRetry.unsubscribe();
    }

    /**
     * A successful connect only opens notifications. The result of that step arrives in
     * onResponse, whose log line reports it, and onResponse then sends the command for exeType.
     */
    @Override
    public void connectedResult(Boolean connectStatus, final String connectmac) {
        if (connectStatus) {
            mXMTClientSDK.openNotify(connectmac);
        } else {
            if (connectSub != null) connectSub.unsubscribe();
            // After a failed connect, one retry is made after 1 second. It happens only if the SDK
            // status for that MAC is not 2, a MAC is still pending and no retry was made yet;
            // otherwise the connection is reset.
            connectSub = Observable.just(connectmac).delay(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override public void call(String s) {
                            if ( mXMTClientSDK.getConnectStatus(s) != BluetoothProfile.STATE_CONNECTED && !"".equals(connectingMac) && !reconnected) {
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
     * Gson returns null for empty JSON, and that case is ignored. Replies are routed first by
     * exeType (5 for upgrade, 6 for records, anything else generic) and then by the type text, and
     * in most branches by the code as well.
     */
    @Override
    public void noNewNotifyResutlt(String json) {
        NewBackEntity backEntity = new Gson().fromJson(json, NewBackEntity.class);
        if (null == backEntity) return;
        // Upgrade sequence: the 101410 write from onResponse is answered by "程序升级ing1", which
        // writes 101420. "程序升级ing2" loads the file and sends packet 0, "程序升级ing3" moves to the
        // next packet, "程序升级ing4" sends the current one again and "程序升级" finishes. Any other type
        // or a code other than "0" disconnects.
        if (exeType == 5) { //OTA升级
            if ("0".equals(backEntity.getCode())) {
                switch (backEntity.getType()) {
                    case "程序升级":
                        mXMTClientSDK.discnt(connectingMac);
                        ToastUtils.showShort("升级成功");
                        hideProgressDialog();
                        break;
                    case "程序升级ing3":
                        // The count is shown before the increment, so it is the number of packets
                        // already acknowledged. With 4 packets, the reply to packet 0 shows "1/4"
                        // and then packet 1 is sent.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        indexPackage++;
                        byte[] bytes = getBytesByIndex();
                        // getBytesByIndex returns null once the index has passed the last packet,
                        // so 101440 is written instead of data.
                        if (null == bytes) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);  //发送写更新完成
                            return;
                        }
                        mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytes.length + "", bytes);
                        break;
                    case "程序升级ing2"://准备好要升级了
                        showProgressDialog("已准备好升级");
                        Observable.just("update.bin")
                                .map(new Func1<String, Integer>() {
                                    @Override
                                    public Integer call(String s) {
                                        // The file is read on the io thread into gjData, which
                                        // later packets reuse. Any exception during the read ends
                                        // in the error toast below.
                                        gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                        return gjData.length;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Ceiling division by 256: a 1000-byte file gives 1000 %
                                        // 256 = 232, which is not 0, so 3 + 1 = 4 packets; a
                                        // 1024-byte file gives exactly 4.
                                        allPackage = integer % ONE_PACKAGE_LENGTH == 0 ? integer / ONE_PACKAGE_LENGTH : integer / ONE_PACKAGE_LENGTH + 1;
                                        indexPackage = 0;
                                        byte[] bytes2 = getBytesByIndex();
                                        // Null here means the file was empty, since allPackage is
                                        // then 0.
                                        if (null == bytes2) {
                                            ToastUtils.showShort("升级文件数据为空");
                                        } else {  //第一包数据
                                            mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytes2.length + "", bytes2);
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
                    case "程序升级ing1":
                        showProgressDialog("准备升级中");
                        mXMTClientSDK.newWrite(connectingMac, "", 101420);
                        break;
                    case "程序升级ing4":
                        // indexPackage is not advanced, so the packet last sent goes out again.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        byte[] bytes3 = getBytesByIndex();
                        if (null == bytes3) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);
                        } else {
                            mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytes3.length + "", bytes3);
                        }
                        break;
                    default:
                        mXMTClientSDK.discnt(connectingMac);
                        hideProgressDialog();
                        ToastUtils.showShort("升级失败");
                        break;
                }
            } else {
                mXMTClientSDK.discnt(connectingMac);
                hideProgressDialog();
                ToastUtils.showShort("操作失败");
            }
        } else if (exeType == 6) {
            if ("卡扣记录ing".equals(backEntity.getType())) {
                // The message must be "id,date". The date needs at least 10 hex digits, or
                // substring or parseInt throws.
                String[] resultArray = backEntity.getMsg().split(",");
                if (resultArray.length >= 2) {
                    String mCurrentVeinId = resultArray[0];
                    String date = resultArray[1];
                    if (TextUtils.isEmpty(mCurrentVeinId) || TextUtils.isEmpty(date)) {
                        return;
                    }
                    CardLog cardLog = new CardLog();
                    cardLog.setCount("0");
                    cardLog.setType("8");
                    cardLog.setUserId(mCurrentVeinId);
                    // Each two hex digits form one field. For example "18030C0F1E" gives 2000+0x18
                    // = 2024年, 3月, 12日, 15时 and 30分.
                    cardLog.setCardTime("" + (2000 + Integer.parseInt(date.substring(0, 2), 16)) + "年" // 2000+date[1]
                            + Integer.parseInt(date.substring(2, 4), 16) + "月" // date[2]
                            + Integer.parseInt(date.substring(4, 6), 16) + "日" // date[3]
                            + Integer.parseInt(date.substring(6, 8), 16) + "时" // date[4]
                            + Integer.parseInt(date.substring(8, 10), 16) + "分"); // date[5]
                    mCardLogList.add(cardLog);
                }
            } else if ("卡扣记录".equals(backEntity.getType())) {
                mXMTClientSDK.discnt(connectingMac);
                // Saves every record collected since onResponse created mCardLogList.
                dealRecord();
                ToastUtils.showShort("读取完成");
            } else {
                ToastUtils.showShort("获取失败，请重试");
                mXMTClientSDK.discnt(connectingMac);
            }
        } else {
            // Generic branch used by open, register, delete, import and factory reset. A code of
            // "0" moves the exchange on, "7" asks for time and password, and any other code shows
            // a failure for the type and resets.
            if ("0".equals(backEntity.getCode())) {
                switch (backEntity.getType()) {
                    // The progress text is shown even when no transfer is running, but chunks are
                    // stored only while isStartTrans is true. After the 14th chunk, the joined
                    // text is written on the io thread to 1234567VeinId.txt. Import reads the same
                    // file and factory reset deletes it.
                    case "静脉信息接受":
                        showProgressDialog("正在收集指纹...");
                        if (isStartTrans) {
                            if (null != strSB) {
                                strSB.append(backEntity.getMsg());
                                mCurrentIndex++;
                                showToast("传输成功 " + mCurrentIndex);
                            }
                            if (mCurrentIndex >= 14) {
                                isStartTrans = false;
                                luruSub = Observable.just(strSB)
                                        .map(new Func1<StringBuffer, String>() {
                                            @Override public String call(StringBuffer s) {
                                                File targetFile = new File(FileUtils.getCacheDirectory(VeinActivity.this, ""), "1234567VeinId.txt");
                                                FileIOUtils.writeFileFromString(targetFile, s.toString());
                                                return targetFile.getAbsolutePath();
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                // The link is reset whether the file write succeeds
                                                // or fails; only a failure shows a toast.
                                                hideProgressDialog();
                                                initBluetooth();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                throwable.printStackTrace();
                                                hideProgressDialog();
                                                initBluetooth();
                                                showToast("静脉上传失败，请重新上传");
                                            }
                                        });
                            }
                        }
                        break;
                    case "设置时间和密码": // 需要配置时间和密码
                        // The reply message is sent back wrapped in a PrivateScriteEntity with
                        // code 101700. A later "设置密码和时间后" reply then sends the open command again
                        // through pswOpen.
                        sendPrivateScrit(backEntity.getMsg());
                        break;
                    case "设置密码和时间后":
                        pswOpen();
                        break;
                    case "开梯":
                        showToast("开门成功");
                        hideProgressDialog();
                        break;
                    case "物业端注册静脉信息":
                        showProgressDialog("链接设备成功，开始导入");
                        mCurrentIndex = 0;
                        // If the data is 512 characters or fewer, this branch sends nothing.
                        if (fingerLenght > PACKAGELENGHT) {
                            sendFingerData(ONE_PACKAGE_LENGTH, PACKAGELENGHT);  //第一包数据
                        }
                        break;

                    // Starts a fresh collection by turning on isStartTrans, setting the counter to
                    // 0 and creating a new buffer.
                    case "指静脉用户注册":
                        showProgressDialog("请按下手指");
                        isStartTrans = true;
                        mCurrentIndex = 0;  //重置传输
                        strSB = new StringBuffer();
                        showToast(backEntity.getMsg());
                        break;

                    case "删除静脉":
                        showToast("删除成功");
                        hideProgressDialog();
                        break;

                    // Each acknowledgement advances the packet index. With 1200 characters, index
                    // 1 sends 512 to 1024 with length 256. Index 2 has 1536 > 1200 but 1024 <
                    // 1200, so it sends 1024 to 1200 with length (1200-1024)/2 = 88. Index 3
                    // passes both checks and ends the import.
                    case "静脉信息传输":
                        showProgressDialog("正在导入...");
                        isReceiverData = true;
                        mCurrentIndex++;
                        showToast("传输成功 = " + mCurrentIndex);
                        if ((mCurrentIndex + 1) * PACKAGELENGHT <= fingerLenght) {
                            sendFingerData(ONE_PACKAGE_LENGTH, (mCurrentIndex + 1) * PACKAGELENGHT);  //第多包数据
                        } else if (mCurrentIndex * PACKAGELENGHT < fingerLenght) {
                            sendFingerData((fingerLenght - mCurrentIndex * PACKAGELENGHT) / 2, fingerLenght);  //最后一包数据
                        } else {
                            mCurrentIndex = 0;
                            fingerLenght = 0;
                            fingerData = "";
                            hideProgressDialog();
                            showToast("导入成功");
                            initBluetooth();
                        }
                        break;

                    default:
                        hideProgressDialog();
                        break;
                }
            } else if ("7".equals(backEntity.getCode())) { //配置时间密码
                TimeOrderEntity timeOrderEntity = new TimeOrderEntity();
                timeOrderEntity.setPsw(PSW);
                timeOrderEntity.setShanQu(9);
                timeOrderEntity.setTiHao(4);
                timeOrderEntity.setMenjin(0);
                String timeJson = new Gson().toJson(timeOrderEntity);
                mXMTClientSDK.newWrite(connectingMac, timeJson, 101600);
            } else {
                switch (backEntity.getType()) {
                    case "物业端注册静脉信息":
                        showToast("导入连接失败");
                        break;
                    case "开梯":
                        showToast("开门失败");
                        break;
                    case "静脉信息接受":
                        showToast("录入失败");
                        break;
                    case "指静脉用户注册":
                        showToast("录入连接失败");
                        break;
                    case "静脉信息传输":
                        showToast("导入失败");
                        break;
                    case "删除静脉":
                        showToast("删除失败");
                        break;
                }
                hideProgressDialog();
                isStartTrans = false;
                mCurrentIndex = 0;  //重置传输
                initBluetooth();
            }
        }
    }

    @Override public void onLadderNotifyResult(CardLog cardLog) {

    }

    @Override public void onLadderOverNotifyResult(boolean b) {

    }

    @Override
    public void onNotifyResult(Register register) {

    }

    /**
     * On failure this retries once after 1 second, like connectedResult, but it checks the stored
     * connectingMac and shows no toast. On success it sends the first command for exeType; the
     * following steps come from noNewNotifyResutlt.
     */
    @Override
    public void onResponse(boolean isSucess) {
        if (!isSucess) { //连接失败先重置
            if (resSub != null) resSub.unsubscribe();
            resSub = Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override public void call(Integer integer) {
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
            switch (exeType) {
                case 0: //开门
                    showProgressDialog("开门中...");
                    pswOpen();
                    break;
                case 1: //录入
                    showProgressDialog("注册中...");
                    sendRegFinger();
                    break;
                case 2:
                    showProgressDialog("删除中...");
                    deleteFinger();
                    break;
                case 3:
                    // Imports only a file that an earlier registration saved; without it the flow
                    // stops here and the link stays open.
                    File dbFile = new File(FileUtils.getCacheDirectory(this, ""), "1234567VeinId.txt");
                    boolean isSuccess = com.blankj.utilcode.util.FileUtils.isFileExists(dbFile);
                    if (isSuccess) {
                        importRegFinger(dbFile);
                    } else {
                        hideProgressDialog();
                        showToast("没有静脉要导入");
                    }
                    break;
                case 4: //恢复出厂
                    showProgressDialog("恢复出厂...");
                    deleteFingerAll();
                    break;
                case 5:
                    // Only starts the upgrade sequence; the file packets are sent in reply to the
                    // device in noNewNotifyResutlt.
                    mXMTClientSDK.newWrite(connectingMac, "", 101410);  //设置为更新
                    break;
                case 6:
                    showProgressDialog("读取中,请稍等");
                    // A new list is created for each read so records from an earlier read are not
                    // saved again.
                    mCardLogList = new ArrayList<>();
                    mXMTClientSDK.newWrite(connectingMac, "", 107200);
                    break;
            }
        }
        KLog.e("---打开onNotify:" + isSucess);
    }

    @Override public void writerOnResponse(boolean b) {

    }

    /**
     * The list is emptied here, but the adapter is only told of the change when the scan stops or
     * is cancelled.
     */
    @Override public void onSearchStarted() {
        showProgressDialog("正在搜索周围设备...");
        mFingerDevList.clear();// 清空设备列表
    }

    /**
     * hasFind stays true only when no entry already has this MAC, so a device seen several times
     * during one scan is listed once. Devices with no name, or a name without "XMT_M1", are
     * skipped.
     */
    @Override public void onDeviceFounded(SearchResult result) {
        KLog.w("VeinActivity onDeviceFounded = " + result.getAddress());
        KLog.w("VeinActivity onDeviceFounded name = " + result.getName());
        boolean hasFind = true;
        // 判断是否已存在
        for (FingerBean fingerBean : mFingerDevList) {
            if (fingerBean.getFinger_mac().equals(result.getAddress())) {
                hasFind = false;
            }
        }
        if (hasFind && result.getName() != null && result.getName().contains("XMT_M1")) {
            FingerBean finger = new FingerBean();
            finger.setFinger_mac(result.getAddress());
            finger.setFinger_name(result.getName());
            mFingerDevList.add(finger);
        }
    }

    @Override public void onSearchStopped() {
        hideProgressDialog();
        mAdapter.notifyDataSetChanged();
    }

    @Override public void onSearchCanceled() {
        hideProgressDialog();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the device's message back unchanged inside a PrivateScriteEntity JSON with code
     * 101700.
     */
    private void sendPrivateScrit(String msg) {
        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
        privateScriteEntity.setPrivateScriteStr(msg);
        String json = new Gson().toJson(privateScriteEntity);
        mXMTClientSDK.newWrite(connectingMac, json, 101700);
    }

    /**
     * Registers the fixed id "12345678" with fixed floors, validity and the full-day time window,
     * using code 105000. The replies "指静脉用户注册" and "静脉信息接受" then drive the chunk collection.
     */
    private void sendRegFinger() {
        VeinEntity vein8 = new VeinEntity();
        vein8.setVeinId("12345678");
        vein8.setFloors("1,2");
        vein8.setLcxx("1,2");
        vein8.setCall_method("01");
        vein8.setDirect(true);
        vein8.setSjxz(true);
        vein8.setManager(false);
        vein8.setYxqStart(Conf.YXQSTART);
        vein8.setYxqEnd(Conf.YXQEND);
        vein8.setTimeStart("0000");
        vein8.setTimeEnd("2359");
        vein8.setWeeks("01111111");
        String registerJson = new Gson().toJson(vein8);
        mXMTClientSDK.writeVein(connectingMac, registerJson, 105000);
    }

    /**
     * The index argument is stored as the length field. The packet text runs from
     * mCurrentIndex*512 up to endLength, so mCurrentIndex must be updated before the call. The
     * delayed resend calls this method again with the same arguments.
     */
    private void sendFingerData(int index, int endLength) {
        VeinEntity veinEntity = new VeinEntity();
        veinEntity.setVeinId("12345678");
        veinEntity.setIndex(mCurrentIndex);
        veinEntity.setLenght(index);
        // endLength must not be greater than fingerData.length() and must be at least
        // mCurrentIndex*512, or substring throws.
        veinEntity.setInfo(fingerData.substring(mCurrentIndex * PACKAGELENGHT, endLength));
        String json = new Gson().toJson(veinEntity);
        mXMTClientSDK.writeVein(connectingMac, json, 107100);
        // Until a "静脉信息传输" reply sets isReceiverData, the same packet is resent every 2 seconds.
        // Each send replaces the earlier timer, and initBluetooth and onDestroy cancel the last one.
        isReceiverData = false;
        if (rxSubRetry != null) rxSubRetry.unsubscribe();
        rxSubRetry = Observable.just(true).delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean aBoolean) {
                        if (!isReceiverData) {
                            sendFingerData(index, endLength);  //未收到回复则重发
                        }
                    }
                });
    }

    /**
     * Reads the saved registration text on the io thread, then on the main thread stores it and
     * writes the header with code 107000. The packets themselves start when the "物业端注册静脉信息" reply
     * arrives. Empty text stops the flow with a toast.
     */
    private void importRegFinger(File dbFile) {
        Observable.just(dbFile)
                .map(new Func1<File, String>() {
                    @Override public String call(File file) {
                        return (file == null) ? "" : FileIOUtils.readFile2String(file);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override public void call(String s) {
                        VeinEntity veinEntity = new VeinEntity();
                        veinEntity.setVeinId("12345678");
                        veinEntity.setFloors("1,2");
                        veinEntity.setLcxx("1,2");
                        veinEntity.setCall_method("01");
                        veinEntity.setDirect(true);
                        veinEntity.setSjxz(true);
                        veinEntity.setManager(false);
                        veinEntity.setYxqStart(Conf.YXQSTART);
                        veinEntity.setYxqEnd(Conf.YXQEND);
                        veinEntity.setTimeStart("0000");
                        veinEntity.setTimeEnd("2359");
                        veinEntity.setWeeks("01111111");
                        if (!TextUtils.isEmpty(s)) {
                            fingerData = s;
                            fingerLenght = s.length();
                            mCurrentIndex = 0;
                            mXMTClientSDK.writeVein(connectingMac, new Gson().toJson(veinEntity), 107000);
                        } else {
                            showToast("当前没有静脉信息");
                            hideProgressDialog();
                        }
                    }
                });
    }


    /**
     * Sends the id "ALL" with the same code 105100 as a single delete. It also deletes the local
     * registration file, so a later import finds nothing to send.
     */
    private void deleteFingerAll() {
        VeinEntity veinEntity = new VeinEntity();
        veinEntity.setVeinId("ALL");
        mXMTClientSDK.writeVein(connectingMac, new Gson().toJson(veinEntity), 105100);
        File file = new File(FileUtils.getCacheDirectory(this, ""), "1234567VeinId.txt");
        if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
            com.blankj.utilcode.util.FileUtils.delete(file);
        }
    }

    /**
     * Deletes the same fixed id "12345678" that registration and import use.
     */
    private void deleteFinger() {
        VeinEntity veinEntity = new VeinEntity();
        veinEntity.setVeinId("12345678");
        mXMTClientSDK.writeVein(connectingMac, new Gson().toJson(veinEntity), 105100);
    }

    private void pswOpen() {
        try {
            OpenOrderEntity openOrderEntity = new OpenOrderEntity();
            openOrderEntity.setDoorType("01");
            openOrderEntity.setFloor("1 2");
            openOrderEntity.setUserId("");
            openOrderEntity.setBPsw("");
            openOrderEntity.setCellPsw(PSW);
            String openJson = new Gson().toJson(openOrderEntity);
            // This code is given in hex: 0x19000 is 102400 in decimal.
            mXMTClientSDK.newWrite(connectingMac, openJson, 0x19000);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e("密码解析异常");
            initBluetooth();
        }
    }

    /**
     * Shown when location access is denied; position 0 opens the app's system settings page.
     */
    public void setGPS() {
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
                    }).build();
        }
        loactionAlert.show();
    }

    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Opens the system details page for this app's package; the class name is passed as the
        // URI fragment.
        localIntent.setData(Uri.fromParts("package", getPackageName(), VeinActivity.class.getSimpleName()));
        startActivity(localIntent);
    }

    @Override public void closeNotifyOnResponse(boolean b) {

    }

    @Override public void dealOver(boolean b) {

    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * initBluetooth disconnects and cancels the packet resend. The other jobs are then cancelled
     * so their delayed callbacks cannot touch the SDK or the views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        initBluetooth();
        if (searchSub != null) {
            searchSub.unsubscribe();
        }
        if (connectSub != null) {
            connectSub.unsubscribe();
        }
        if (resSub != null) {
            resSub.unsubscribe();
        }
        if (luruSub != null) {
            luruSub.unsubscribe();
        }
        if (rxSubRetry != null) {
            rxSubRetry.unsubscribe();
        }
    }

    /**
     * OTA升级
     */
    private int allPackage = 0;
    /**
     * Index of the upgrade packet now being sent; it is reset to 0 when the file is loaded.
     */
    private int indexPackage = 0;
    /**
     * Bytes per upgrade packet; import also sends this value as the length of a full 512-character
     * packet.
     */
    private static final int ONE_PACKAGE_LENGTH = 256;
    /**
     * Whole upgrade file, read once in the "程序升级ing2" step and sliced by getBytesByIndex.
     */
    private byte[] gjData;//保存文件本地字节,加快后续读取速度
    /**
     * Set when a file is picked from the upgrade sheet, and read when the device asks for data.
     */
    private File mCurrentUpFile;

    /**
     * 获取当前需要发送的字节包数据
     */
    private byte[] getBytesByIndex() {
        // Returns a copy of packet indexPackage. Example for 600 bytes, where allPackage is 3:
        // index 0 gives bytes 0 to 256, index 1 gives 256 to 512, index 2 gives the last 88 bytes
        // from 512 to 600, and index 3 or more gives null. An allPackage of 0 (empty file) also
        // gives null.
        if (0 == allPackage) return null;
        int start;
        int end;
        byte[] bytes;
        // Any packet before the last one is a full 256 bytes.
        if (allPackage > indexPackage + 1) {
            start = indexPackage * ONE_PACKAGE_LENGTH;
            end = (indexPackage + 1) * ONE_PACKAGE_LENGTH;
            bytes = new byte[ONE_PACKAGE_LENGTH];
        } else if (allPackage == indexPackage + 1) {
            start = indexPackage * ONE_PACKAGE_LENGTH;
            end = gjData.length;
            bytes = new byte[gjData.length - indexPackage * ONE_PACKAGE_LENGTH];
        } else {
            return null;
        }
        System.arraycopy(gjData, start, bytes, 0, end - start);
        return bytes;
    }

    //卡扣记录
    private ArrayList<CardLog> mCardLogList;

    /**
     * 处理卡扣记录
     */
    private void dealRecord() {
        // Writes the records as "userId:time," entries on the io thread. The file name has a
        // minute timestamp, and an existing file of that name is deleted first, so two saves in
        // the same minute keep only the second.
        if (null == mCardLogList || mCardLogList.size() <= 0) {
            ToastUtils.showShort("没有记录要保存");
            hideProgressDialog();
        } else {
            showProgressDialog("保存记录中...");
            Observable.just("")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            String name = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm")) + "_Log.txt";
                            File targetFile = new File(FileUtils.getCacheDirectory(VeinActivity.this, ""), name);
                            com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(targetFile);
                            StringBuilder stringBuffer = new StringBuilder();
                            for (CardLog log : mCardLogList) {
                                stringBuffer.append(log.getUserId());
                                stringBuffer.append(":");
                                stringBuffer.append(log.getCardTime());
                                stringBuffer.append(",");
                            }
                            FileIOUtils.writeFileFromString(targetFile, stringBuffer.toString());
                            return targetFile.getAbsolutePath();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            ToastUtils.showShort("保存成功");
                            hideProgressDialog();
                            // Cleared only after a successful write; on failure the records stay
                            // in the list.
                            mCardLogList.clear();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            hideProgressDialog();
                        }
                    });
        }
    }

}
