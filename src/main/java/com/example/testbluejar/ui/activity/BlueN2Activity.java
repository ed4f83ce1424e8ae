/*
 * Scans for Bluetooth LE devices through XMTClientSDK, lists those whose name contains "ID" and
 * ends in "N", and on a tap runs one of three jobs on the chosen device: a firmware upgrade from a
 * cached file, writing an IP and port, or reading them back. exeType records the job.
 * exSearchAgain drops any old link and connects, connectedResult opens notifications, and
 * onResponse then sends the job's first command. noNewNotifyResutlt parses each JSON reply; for
 * the upgrade it sends the file in 256-byte chunks through getBytesByIndex, using gjData,
 * allPackage and indexPackage. A failed connect or notify open is retried once after a one-second
 * timer, guarded by the reconnected flag.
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
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.FingerBean;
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
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.search.SearchResult;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements five SDK listener interfaces, but initBlueLister registers the activity only as the
 * connect, notify and scan listener. The write, close-notify and ladder callbacks below have empty
 * bodies.
 */
@SuppressLint("Registered")
public class BlueN2Activity extends BaseActivity implements XMTClientSDK.BleScanLister,
        XMTClientSDK.BleConnectLister,
        XMTClientSDK.BleCloseNotifyLister,
        XMTClientSDK.BleWriteLister,
        XMTClientSDK.BleNotifyLister {
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.vein_recycle)
    RecyclerView veinRecyclerView;

    /**
     * Created in initBlueLister with Conf.KEY. Every scan, connect, write and disconnect in this
     * screen goes through this one instance, so initBlueLister must run before any other use.
     */
    private XMTClientSDK mXMTClientSDK;
    /**
     * Handed mFingerDevList in onCreate. Scan callbacks fill that list, and onSearchStopped or
     * onSearchCanceled then calls notifyDataSetChanged to show it.
     */
    private BluetoothFingerListAdapter mAdapter;
    /**
     * Holds at most one entry per MAC address, because onDeviceFounded skips addresses that are
     * already listed.
     */
    private ArrayList<FingerBean> mFingerDevList;
    /**
     * Set when a row is tapped and again from mCurrentFinger in exSearchAgain. initBluetooth
     * resets it to "", and the retry timers read "" as meaning the link was already dropped.
     */
    private String connectingMac; // 连接中的设备
    private FingerBean mCurrentFinger; // 当前选择设备
    /**
     * searchSub stops a scan three seconds after it starts. connectSub holds the delayed retry
     * after a failed connect, and resSub the delayed retry after notifications fail to open. Each
     * is unsubscribed before it is replaced and again in onDestroy.
     */
    private Subscription connectSub, searchSub, resSub;
    /**
     * Set when a failed link is retried; exSearchAgain clears it, so each command retries once.
     */
    private boolean reconnected;

    private AlertView pwdAlertView, tipAlertView, netAlertView, loactionAlert;
    private EditText pwdET, netET;
    /**
     * The file picked in the upgrade list. Its bytes are read into gjData when the device answers
     * the first upgrade step.
     */
    private File mCurrentUpFile;
    /**
     * Chunk size in bytes for upgrade writes. Every chunk except the last is exactly this long.
     */
    private static final int ONE_PACKAGE_LENGTH = 256;
    private byte[] gjData;
    /**
     * exeType picks the branch in onResponse and noNewNotifyResutlt: 0 upgrade, 1 write network
     * settings, 2 read them. allPackage is the number of chunks in gjData, and indexPackage is the
     * 0-based chunk being sent.
     */
    private int exeType = 0, // 0升级，1网络配置，2读取数据
            allPackage = 0, indexPackage = 0; // 总包，升级的索引
    /**
     * Set only by showSetNetView after both parts pass validation. onResponse sends them as
     * "IP:PORT" when exeType is 1.
     */
    private String PORT, IP;

    public static Intent createIntent(Context context) {
        return new Intent(context, BlueN2Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n2_blue);
        ButterKnife.bind(this);

        // The right-hand title button does the same BLE support and adapter checks as the end of
        // onCreate, then starts a new permission check and scan.
        initTitleBar(mRlTitlebar).setTitleText("05C-N2")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setRightText("搜索设备")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        // openBluetooth is only requested here, not waited for; the permission
                        // check and scan start right after it.
                        if (!mXMTClientSDK.isBluetoothOpened())
                            mXMTClientSDK.openBluetooth();
                        checkLocationPermission();
                    }
                });
        // Asks for all permissions at once and ignores the result. checkLocationPermission asks
        // again for fine location before each scan and acts on that answer.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.BLUETOOTH
                , Manifest.permission.BLUETOOTH_ADMIN).subscribe();
        // Must run before the support check further down, because that check and every later SDK
        // call use the instance created here.
        initBlueLister();
        veinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BluetoothFingerListAdapter(R.layout.activity_vein_item);
        mFingerDevList = new ArrayList<>();
        mAdapter.setNewData(mFingerDevList);
        veinRecyclerView.setAdapter(mAdapter);
        // A tap on a row's cv_click view makes that device the current one, copies its MAC and
        // opens a fresh action sheet for choosing a job.
        veinRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cv_click:
                        mCurrentFinger = mFingerDevList.get(position);
                        connectingMac = mCurrentFinger.getFinger_mac();
                        newTipsAlert();
                        if (tipAlertView != null) {
                            tipAlertView.show();
                        }
                        break;
                }
            }
        });
        // When BLE is unsupported, onCreate returns here. The list and adapter are already set up,
        // but no scan is scheduled.
        if (!mXMTClientSDK.isBleSupported()) {
            ToastUtils.showShort("设备不支持");
            return;
        }
        if (!mXMTClientSDK.isBluetoothOpened())
            mXMTClientSDK.openBluetooth();
        // Starts the first scan automatically, half a second after the screen is created.
        veinRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        }, 500);
    }

    /**
     * 初始化蓝牙回调
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * 检查定位权限
     */
    public void checkLocationPermission() {
        // Android 6.0以上手机需要手动开启定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(BlueN2Activity.this);
            // If fine location is granted, a scan starts. If it is refused, setGPS offers to open
            // the app settings. If the request errors, only the progress dialog is hidden.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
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
            // Below API 23, location is granted at install time, so the scan starts directly.
            searchBluetoothStart();
        }
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchBluetoothStart() {
        // The scan reports through onSearchStarted, onDeviceFounded and onSearchStopped. A fixed
        // three-second timer then stops it. Any earlier timer is cancelled first, so a scan
        // started by a second button press is not stopped early by the first press's timer.
        mXMTClientSDK.searchDevice();
        KLog.e("mXMTClientSDK.startSearch()");
        if (searchSub != null) {
            searchSub.unsubscribe();
        }
        searchSub = Observable.just(true).delay(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        KLog.e("mXMTClientSDK.stopSearch()");
                        mXMTClientSDK.stopSearch();
                    }
                });

    }

    /**
     * 升级/网络设置 新提示框
     */
    private void newTipsAlert() {
        // Rebuilt on every tap, so the listener always acts on the device tapped last.
        tipAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备")
                .setCancelText("取消");
        // Positions 0, 1 and 2 map to upgrade, write MQTT settings and read MQTT settings.
        String[] others = new String[]{"升级", "MQTT参数设置", "读取MQTT参数"};
        builder.setDestructive(others);
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                switch (position) {
                    case 0: // 升级
                        exeType = 0;
                        // Builds the list of upgrade candidates off the main thread. It takes
                        // every file whose name contains "bin" from the two directories returned
                        // by FileUtils.getCacheDirectory, skips a listing that is null or empty,
                        // and shows the merged list on the main thread.
                        Observable.just("").map(new Func1<String, List<File>>() {
                            @Override
                            public List<File> call(String s) {
                                List<File> externalFileList = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueN2Activity.this), new FileFilter() {
                                    @Override
                                    public boolean accept(File pathname) {
                                        return pathname.getName().contains("bin");
                                    }
                                });
                                List<File> internalFileList = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueN2Activity.this, ""), new FileFilter() {
                                    @Override
                                    public boolean accept(File pathname) {
                                        return pathname.getName().contains("bin");
                                    }
                                });
                                List<File> files = new ArrayList<>();
                                if (externalFileList != null && !externalFileList.isEmpty()) {
                                    files.addAll(externalFileList);
                                }
                                if (internalFileList != null && !internalFileList.isEmpty()) {
                                    files.addAll(internalFileList);
                                }
                                return files;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<File>>() {
                                    @Override
                                    public void call(final List<File> files) {
                                        // With no candidates only a toast is shown and no
                                        // connection is made.
                                        if (files.isEmpty()) {
                                            ToastUtils.showShort("没有可升级的文件");
                                        } else {
                                            // Opens the file picker 550 ms after the listing
                                            // arrives.
                                            veinRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlertView.Builder builder = new AlertView.Builder();
                                                    builder.setContext(BlueN2Activity.this)
                                                            .setStyle(AlertView.Style.ActionSheet)
                                                            .setTitle("提示")
                                                            .setMessage("请选择升级文件")
                                                            .setCancelText("取消");
                                                    // Names are added in the same order as files, so the
                                                    // index the picker reports is also the index into
                                                    // files.
                                                    List<String> others = new ArrayList<>();
                                                    for (File file : files) {
                                                        others.add(file.getName());
                                                    }
                                                    builder.setDestructive(others.toArray(new String[others.size()]));
                                                    builder.setOnItemClickListener(new OnAlertItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object object, int position) {
                                                            // Position -1 is ignored. Any other position stores
                                                            // that file and starts the connection; the chunk
                                                            // transfer begins once the device replies.
                                                            if (position != -1) {
                                                                mCurrentUpFile = files.get(position);
                                                                exSearchAgain();
                                                            }
                                                        }
                                                    });
                                                    AlertView alertView = builder.build();
                                                    alertView.show();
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
                    // Writing network settings first requires the password dialog. exeType is only
                    // set to 1 later, once the address passes validation.
                    case 1: // 网络配置
                        veinRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView();
                            }
                        }, 350);
                        break;
                    // Reading needs no input, so the connection starts at once.
                    case 2: // 读取网络参数
                        exeType = 2;
                        exSearchAgain();
                        break;
                }
            }
        });
        tipAlertView = builder.build();
    }

    /**
     * 升级密码
     */
    private void showPwdView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this).setStyle(AlertView.Style.Alert).setTitle("提示")
                .setOthers(new String[]{"确定"}).setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                switch (position) {
                    case 0:
                        // Position 0 is the only "others" button. The trimmed input is compared
                        // with a fixed string; on a match the address dialog opens 350 ms later,
                        // otherwise a toast reports a wrong password.
                        if ("332211".equals(pwdET.getText().toString().trim())) {
                            veinRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetNetView();
                                }
                            }, 350);
                        } else {
                            ToastUtils.showShort("密码错误");
                        }
                        break;
                }
            }
        });
        pwdAlertView = builder.build();
        // The EditText is created after the dialog is built and attached with addExtView. The
        // click listener reads pwdET when the button is pressed, so it sees this new field.
        pwdET = new EditText(this);
        pwdET.setTextColor(getResources().getColor(R.color.txt_black));
        pwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        pwdET.setHint("请输入密码");
        pwdAlertView.addExtView(pwdET);
        pwdAlertView.show();
    }

    /**
     * 设置网络参数
     */
    private void showSetNetView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this).setStyle(AlertView.Style.Alert).setTitle("提示")
                .setMessage("格式为：192.168.1.1:8080")
                .setOthers(new String[]{"确定"}).setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                switch (position) {
                    case 0:
                        String ip = netET.getText().toString().trim();
                        if (TextUtils.isEmpty(ip) || !ip.contains(":")) {
                            ToastUtils.showShort("请输入正确的信息");
                            return;
                        }
                        IP = ip.split(":")[0];
                        // The address must split into exactly four parts on the dots.
                        if (4 != IP.split("\\.").length) {
                            ToastUtils.showShort("请输入正确IP");
                            return;
                        }
                        PORT = ip.split(":", -1)[1];
                        // Ports that are not 1 to 5 digits, or above 65535, are rejected before
                        // anything is sent.
                        if (!PORT.matches("\\d{1,5}") || Integer.parseInt(PORT) > 65535) {
                            ToastUtils.showShort("请输入正确端口");
                            return;
                        }
                        // exeType changes only after both checks pass, so a rejected entry leaves
                        // the previous job type in place.
                        exeType = 1;
                        exSearchAgain();

                        break;
                }
            }
        });
        netAlertView = builder.build();
        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        InputFilter[] filters = new InputFilter[1];
        // Limits what can be typed to digits, dots and colons; the checks on the confirm button
        // still apply.
        filters[0] = new MyInputFilter("0123456789.:");
        netET.setFilters(filters);
        netET.setHint("请输入参数");
        netAlertView.addExtView(netET);
        netAlertView.show();
    }

    /**
     * 输入过滤器，只允许指定的字符
     */
    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String s) {
            mAllowedDigits = s;
        }

        @Override
        public boolean isAllowed(char c) {
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }

    /**
     * 连接设备
     */
    private void exSearchAgain() {
        // The order matters: initBluetooth stops the scan, disconnects the old MAC and clears
        // connectingMac, so the MAC must be read back from mCurrentFinger afterwards. Clearing
        // reconnected gives each new job one retry. The connect result arrives in connectedResult.
        showProgressDialog("连接中...");
        initBluetooth();
        if (mCurrentFinger != null) {
            connectingMac = mCurrentFinger.getFinger_mac();
        }
        if ("".equals(connectingMac)) {
            ToastUtils.showShort("Mac 为空");
            return;
        }
        reconnected = false;
        mXMTClientSDK.connect(connectingMac);
    }

    /**
     * 初始化蓝牙
     */
    public void initBluetooth() {
        // Used before each new connection, after each finished read or write, on a given-up retry
        // and in onDestroy. It always leaves connectingMac empty.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(connectingMac);
        connectingMac = "";
    }

    /**
     * Each device reply is JSON parsed into NewBackEntity, and the branch taken depends on
     * exeType. A reply that parses to null is ignored and leaves the dialog and the link as they
     * are.
     */
    @Override
    public void noNewNotifyResutlt(String s) {
        KLog.e("VeinGuideFragment-->noNewNotifyResutlt=" + s);
        NewBackEntity backEntity = new Gson().fromJson(s, NewBackEntity.class);
        if (backEntity == null)
            return;
        if (2 == exeType) {
            hideProgressDialog();
            initBluetooth();// 断开
            if ("0".equals(backEntity.getCode())) {// 成功
                if (TextUtils.isEmpty(backEntity.getMsg())) {
                    ToastUtils.showShort("获取失败");
                    return;
                }
                String ip = backEntity.getMsg().split(",")[0];
                String port = backEntity.getMsg().split(",")[1];
                String ipStr = Integer.parseInt(ip.substring(0, 2), 16)
                        + "." + Integer.parseInt(ip.substring(2, 4), 16)
                        + "." + Integer.parseInt(ip.substring(4, 6), 16)
                        + "." + Integer.parseInt(ip.substring(6, 8), 16);
                ToastUtils.showLong("MQTT参数: " + ipStr + ":" + port);
            }
        } else if (1 == exeType) {
            hideProgressDialog();
            initBluetooth();// 断开
            if ("0".equals(backEntity.getCode())) {// 成功
                ToastUtils.showShort("设置成功");
            } else {
                ToastUtils.showShort("设置失败");
            }
        } else if (0 == exeType) {
            if ("0".equals(backEntity.getCode())) {
                String msg = backEntity.getType();
                switch (msg) {
                    case "程序升级":
                        showProgressDialog("准备升级中");
                        mXMTClientSDK.newWrite(connectingMac, "", 101420); // 打开升级
                        break;
                    case "程序升级ing1":
                        showProgressDialog("已准备好升级");
                        // "update.bin" only seeds the chain; the bytes come from mCurrentUpFile.
                        // Reading happens on the io thread, and a read error goes to the error
                        // action with a "no file to upgrade" toast.
                        Observable.just("update.bin").map(new Func1<String, Integer>() {
                            @Override
                            public Integer call(String fileName) {
                                gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                return gjData.length;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Rounds up. Example: 600 bytes gives 600 / 256 = 2 with
                                        // remainder 88, so 3 chunks. 512 bytes gives exactly 2.
                                        allPackage = integer % ONE_PACKAGE_LENGTH == 0 ? integer / ONE_PACKAGE_LENGTH : integer / ONE_PACKAGE_LENGTH + 1;
                                        // Resets the counter so a second upgrade in the same
                                        // session starts again from chunk 0.
                                        indexPackage = 0;
                                        byte[] bytesByIndex = getBytesByIndex();
                                        if (bytesByIndex == null) {
                                            ToastUtils.showShort("升级文件数据为空");
                                        } else {
                                            mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytesByIndex.length + "", bytesByIndex);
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
                    case "程序升级ing2":
                        // Shows the count of chunks already acknowledged before advancing. After
                        // chunk 0 of 3 is confirmed, "1/3" is shown and chunk 1 is sent.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        indexPackage++;
                        byte[] bytesByIndex2 = getBytesByIndex();
                        // getBytesByIndex returns null once indexPackage passes the last chunk.
                        // This sends the closing command code instead of another chunk.
                        if (bytesByIndex2 == null) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);
                        } else {
                            mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytesByIndex2.length + "", bytesByIndex2);
                        }
                        break;
                    case "程序升级ing3":
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        byte[] bytesByIndex3 = getBytesByIndex();
                        if (bytesByIndex3 == null) {
                            mXMTClientSDK.newWrite(connectingMac, "", 101440);
                        } else {
                            mXMTClientSDK.writeUpdateDev(connectingMac, indexPackage + "", bytesByIndex3.length + "", bytesByIndex3);
                        }
                        break;
                    case "程序升级ing4":
                        mXMTClientSDK.discnt(connectingMac);
                        ToastUtils.showShort("升级成功");
                        hideProgressDialog();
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
        } else {
            hideProgressDialog();
            initBluetooth();// 断开
        }
    }

    @Override
    public void onResponse(final boolean b) {
        if (b) {
            switch (exeType) {
                case 0:
                    showProgressDialog("准备中");
                    mXMTClientSDK.newWrite(connectingMac, "", 101410); // 打开开关
                    break;
                case 1:
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, IP + ":" + PORT, 107320);
                    break;
                case 2:
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(connectingMac, "", 107330);
                    break;
            }
        } else {
            if (resSub != null) {
                resSub.unsubscribe();
            }
            resSub = Observable.just(1).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (mXMTClientSDK.getConnectStatus(connectingMac) == BluetoothProfile.STATE_CONNECTED || "".equals(connectingMac) || reconnected) {
                                hideProgressDialog();
                                initBluetooth();
                            } else {
                                reconnected = true;
                                mXMTClientSDK.connect(connectingMac);
                            }
                        }
                    });
        }
        KLog.e("---打开onNotify:" + b);
    }


    @Override
    public void writerOnResponse(boolean result) {

    }

    @Override
    public void onNotifyResult(Register register) {
    }

    /**
     * Clears the old results. The adapter is not told until the scan stops, so the old rows stay
     * on screen until then.
     */
    @Override
    public void onSearchStarted() {
        showProgressDialog("正在搜索周围设备...");
        mFingerDevList.clear();
    }

    @Override
    public void onDeviceFounded(SearchResult device) {
        KLog.w("VeinActivity onDeviceFounded = " + device.getAddress());
        KLog.w("VeinActivity onDeviceFounded name = " + device.getName());
        // A device is kept only if its name is not empty, contains "ID", ends in "N" after
        // trimming, and its MAC is not already listed. Example: "ID12N" is added once, while
        // "ID12" and a nameless device are skipped.
        String nameStr = device.getName();
        if (TextUtils.isEmpty(nameStr)) {
            return;
        }
        if (!nameStr.contains("ID")) {
            return;
        }
        String fingerName = nameStr.trim();
        KLog.e(" devName = " + fingerName);
        // 过滤已添加的设备MAC地址
        boolean isNeed = true;
        // Duplicates are matched by MAC address only, so a known device found again under a new
        // name is not added a second time.
        for (FingerBean fingerBean : mFingerDevList) {
            if (fingerBean.getFinger_mac().equals(device.getAddress())) {
                isNeed = false;
            }
        }

        // 只添加名称以 N 结尾的设备
        if (isNeed && !TextUtils.isEmpty(fingerName) && fingerName.substring(fingerName.length() - 1).equals("N")) {
            FingerBean fingerBean = new FingerBean();
            fingerBean.setFinger_mac(device.getAddress());
            fingerBean.setFinger_name(fingerName);
            mFingerDevList.add(fingerBean);
        }
    }

    /**
     * Both stop paths hide the progress dialog and publish the list collected during the scan.
     */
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
    public void connectedResult(Boolean isConnected, String mac) {
        KLog.e("连接结果：" + isConnected + " mac=" + mac);
        if (isConnected) {
            // Opening notifications is the next step; its result comes to onResponse, which then
            // sends the job's first command.
            mXMTClientSDK.openNotify(mac);
        } else {
            if (connectSub != null) {
                connectSub.unsubscribe();
            }
            // Reconnects once, after one second, if the device is not at status 2 and the MAC has
            // not been cleared. Only one pending retry is kept, because the previous one is
            // unsubscribed first.
            connectSub = Observable.just(mac).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // On giving up, the failure toast is shown and initBluetooth clears
                            // the link state, so a later job starts clean.
                            if (mXMTClientSDK.getConnectStatus(s) == BluetoothProfile.STATE_CONNECTED || "".equals(connectingMac) || reconnected) {
                                hideProgressDialog();
                                showToast("连接失败");
                                initBluetooth();
                            } else {
                                reconnected = true;
                                showToast("连接失败，正在重新连接...");
                                mXMTClientSDK.connect(connectingMac);
                            }
                        }
                    });
        }
    }

    @Override
    public void dealOver(boolean result) {

    }

    @Override
    public void closeNotifyOnResponse(boolean result) {

    }

    @Override
    public void onLadderNotifyResult(CardLog log) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean result) {

    }

    /**
     * 提示去授权定位
     */
    public void setGPS() {
        // Built once and reused on later refusals. Position 0 is the destructive "go authorize"
        // button and opens the app's system settings page; cancel only closes the dialog.
        if (loactionAlert == null) {
            loactionAlert = new AlertView.Builder().setContext(this).setStyle(AlertView.Style.Alert).setTitle("温馨提示")
                    .setMessage("与蓝牙设备通讯需授权定位").setCancelText("取消").setDestructive("去授权").setOthers(null).setOnItemClickListener(new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object obj, int position) {
                            if (position == 0) {
                                getAppDetailSettingIntent();
                            }
                        }
                    }).build();
        }
        loactionAlert.show();
    }

    /**
     * 调用系统的应用
     */
    private void getAppDetailSettingIntent() {
        // Opens the system app-details screen for this package as a new task, where the user can
        // grant location by hand. The activity's simple class name is passed as the URI fragment.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(),
                BlueN2Activity.class.getSimpleName()));
        startActivity(localIntent);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 按返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity; any open password or address
        // dialog is then dismissed.
        super.onBackPressed();
        if (pwdAlertView != null && pwdAlertView.isShowing()) {
            pwdAlertView.dismiss();
        }
        if (netAlertView != null && netAlertView.isShowing()) {
            netAlertView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending search-stop and reconnect timers, the scan and the link, so none of them
        // reach the SDK after the screen is gone.
        super.onDestroy();
        // Disconnects the current MAC and stops the scan before the timers are cancelled.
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
    }

    /**
     * 升级 : 根据当前索引获取byte
     */
    private byte[] getBytesByIndex() {
        byte[] bytes;
        int start, end;
        if (allPackage == 0) {
            return null;
        }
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
}
