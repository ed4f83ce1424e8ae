/*
 * Scans for nearby Bluetooth LE devices whose names contain "XMT", "JT" or "JB", lets the user
 * pick one from a popup list, and then runs one operation on it through XMTClientSDK: reading
 * device info, fetching pass records, initialising password and time, opening the elevator,
 * syncing a registration, or a firmware upgrade. Most buttons store an operation code in `type`
 * and call connectBluetooth, and the SDK callbacks carry the flow on from there. connectedResult
 * opens notifications, onResponse sends the command that matches `type`, and noNewNotifyResult,
 * onNotifyResult and the ladder callbacks read the replies, often chaining a further write before
 * disconnecting. The fields mac, connectingMacName, type, floor, reconnected and the firmware
 * packet counters are shared across these callbacks. A device must be selected so that mac is
 * non-empty, and Bluetooth must be on, before any connect is attempted.
 */
package com.example.testbluejar.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.BlueMacEntity;
import com.example.testbluejar.entity.BluetoothBackEntity;
import com.example.testbluejar.entity.NewBluetoothBackEntity;
import com.example.testbluejar.entity.NewBluetoothInfoEntity;
import com.example.testbluejar.entity.OpenElevatorEntity;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.third.rxerrorhandler.handler.RetryWithDelay;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.PopBlueMacAdapter;
import com.example.testbluejar.util.AdvanceDecoration;
import com.example.testbluejar.util.BuletoothMac;
import com.example.testbluejar.util.FileUtils;
import com.example.testbluejar.view.CustomPopWindow;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.XMTClientSDK;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.PrivateScriteEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.TimeOrderEntity;
import com.inuker.bluetooth.library.search.SearchResult;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 蓝牙操作，需要用RxPermissions 获取蓝牙权限，
 * 初始化:XMTClientSDK-->setListener-->connect-->onResponse
 */
@SuppressLint("Registered")
public class BluetoothActivity extends BaseActivity implements
        XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister,
        XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister,
        XMTClientSDK.BleNotifyLister {
    @BindView(R.id.rg_floor)
    RadioGroup mRadioGroup;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    /**
     * Shows the selected device name and MAC; the reset button puts it back to the bare label.
     */
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    /**
     * Popup content inflated in initPopRecyclerview; the search button builds the popup from it,
     * so it must exist before the first search press.
     */
    private View contentView;
    /**
     * Built on the first search press and reused afterwards; the cancel button and item clicks
     * dismiss it.
     */
    private CustomPopWindow mListPopWindow;
    private PopBlueMacAdapter lAdapter;
    /**
     * Set by the rb_56/rb_120 radio buttons in onCreate. It decides whether a registration goes
     * through write or tongBuWrite and which command code pswOpen sends; any other value makes
     * both switches send nothing.
     */
    private int floor = 56;//默认56
    private XMTClientSDK mXMTClientSDK;
    /**
     * Address of the selected device, trimmed by showBlueInfo; the empty string means nothing is
     * selected, and connectBluetooth and both retry paths test for it.
     */
    private String mac = "";
    /**
     * Trimmed name of the selected device; onResponse picks the elevator-open path by the
     * substrings it contains.
     */
    private String connectingMacName = "";//正在连接的蓝牙名称
    /**
     * Operation code 1 to 6 set by onViewClicked before connecting; onResponse and
     * noNewNotifyResult both switch on it to decide what to send and how to read the reply. At 0,
     * neither switch does anything.
     */
    private int type = 0;
    private Gson mGson;
    /**
     * "ble" or "card", chosen in the record dialog and sent as the note of the record request.
     */
    private String typeRecord;
    /**
     * Created anew when the record request is sent; onLadderNotifyResult appends to it and
     * onLadderOverNotifyResult shows it as JSON.
     */
    private List<CardLog> mCardLogList;
    /**
     * Sent as the password in the initialisation payload and as the cell password in pswOpen.
     */
    private static final String PSW = "474249433001";//默认
    /**
     * Holds only the latest retry check; each failure overwrites it, so onDestroy can cancel only
     * the most recent one.
     */
    private Subscription rxSubscription1;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Wait in milliseconds before a failed link is retried; also passed to RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;//获取连接标志重试等待时间
    //固件升级
    private static final int ONE_PACKAGE_LENGTH = 256;//256字节一包
    /**
     * Number of 256-byte packets in gjData, computed once the firmware file has been read.
     */
    private int allPackage = 0;
    /**
     * Zero-based packet currently being sent; "程序升级ing3" advances it, while "程序升级ing4" leaves it
     * as it is so the same packet is sent again.
     */
    private int indexPackage = 0;
    /**
     * Whole firmware file, read on an io thread when the device reports it is ready.
     */
    private byte[] gjData;
    /**
     * Chosen in the upgrade dialog before connecting; it must be set before the "程序升级ing2" reply
     * arrives, because that reply reads it.
     */
    private File mCurrentUpFile;

    /**
     * Binds views, sets up the title bar, requests permissions, then creates the SDK and the popup
     * list. The search button's listener uses mXMTClientSDK and contentView, which are only
     * assigned later in this method; this works because a click can only happen after onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar)
                .setTitleText("蓝牙")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("搜索蓝牙")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A device without BLE gets a toast and no scan.
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            // Asks the SDK to switch Bluetooth on and carries on to the search
                            // without waiting for the adapter to come up.
                            mXMTClientSDK.openBluetooth();
                        }
                        if (lAdapter != null) {
                            // Clears the previous scan's rows so that onDeviceFounded sees an
                            // empty list and starts afresh.
                            lAdapter.setNewData(null);
                        }
                        if (mListPopWindow == null) {
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BluetoothActivity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f)
                                    .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        }
                        // The popup hangs 10 px below the title bar and stays open while results
                        // arrive.
                        mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                        mXMTClientSDK.searchDevice();
                    }
                });
        mGson = new Gson();
        // With RxPermissions, request emits one Boolean that is true only if every listed
        // permission is granted. A refusal only shows a toast and blocks nothing.
        new RxPermissions(this)
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                )
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            ToastUtils.showShort("请授权使用蓝牙，否则相关功能将无法使用");
                        }
                    }
                })
        ;
        // Must run before any button or search press, since every click path calls mXMTClientSDK.
        initBlueLister();//初始化蓝牙名搜索器
        initPopRecyclerview();//初始化蓝牙选择
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Other ids leave floor unchanged.
                switch (i) {
                    case R.id.rb_56:
                        floor = 56;
                        break;
                    case R.id.rb_120:
                        floor = 120;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanning and drops the link when leaving, so results no longer reach this activity.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(mac);
        hideProgressDialog();
        // Cancels a pending retry check so that its callback cannot connect or touch the UI after
        // the activity is gone.
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BluetoothActivity.class);
    }


    /**
     * Creates the SDK with Conf.KEY and registers this activity for connect, notify and scan
     * callbacks.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * 连接结果，成功则打开通知，失败则连接
     *
     * @param isConnect 是否连接成功，重试仍不成功，则中断连接
     */
    @Override
    public void connectedResult(Boolean isConnect, String s) {
        // The connecting dialog from connectBluetooth is hidden first; the failure branch then
        // shows it again while it waits.
        hideProgressDialog();
        if (isConnect) {
            // Once notifications open, the SDK reports through onResponse, which sends the command
            // for the current type.
            mXMTClientSDK.openNotify(mac);
        } else {
            showProgressDialog("正在连接");
            // Stored in rxSubscription1 so onDestroy can cancel it. After WATI_TIME, any status
            // other than 2, with a device still selected and no retry made yet, triggers one
            // reconnect. Every other outcome, including an error, gives up and disconnects.
            rxSubscription1 = Observable
                    .just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer status) {
                            // The status was read once, when Observable.just was built, so the
                            // value tested after the wait is the one from the moment of failure,
                            // not a fresh reading.
                            if (status != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                reconnected = true;
                                // The result comes back through connectedResult again; because
                                // reconnected is now true, a second failure goes to the give-up
                                // branch.
                                mXMTClientSDK.connect(mac);
                            } else {
                                hideProgressDialog();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });
        }
    }

    /**
     * 收到通知后提示结果并断开连接
     */
    @Override
    public void onNotifyResult(Register register) {
        // A null register only hides the dialog and leaves the link open.
        hideProgressDialog();
        if (null != register) {
            // 101500 is checked before the switch because it also stops scanning and returns
            // early, skipping the common disconnect below.
            if (101500 == register.getType()) {
                ToastUtils.showShort("设备不支持同步");
                mXMTClientSDK.discnt(mac);
                mXMTClientSDK.stopSearch();
                return;
            }
            // 100301 and 100303 write the close command while the link is still up; 100200 only
            // shows a toast; any other code falls through to the disconnect alone.
            switch (register.getType()) {
                case 100200:
                    ToastUtils.showShort("注册成功");
                    break;
                case 100301:
                    sendCloseBlueOrder();
                    ToastUtils.showShort("开梯成功");
                    break;
                case 100303:
                    sendCloseBlueOrder();
                    ToastUtils.showShort("操作失败或过期");
                    break;
            }
            // Every non-null register ends here with a disconnect.
            mXMTClientSDK.discnt(mac);
        }
    }

    /**
     * 发送关闭蓝牙命令
     */
    public void sendCloseBlueOrder() {
        // Empty payload with command 101800 to the current mac; it has to be sent before discnt,
        // or there is no link to write on.
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    /**
     * 连接成功则按type下发对应命令，失败则重试连接
     */
    @Override
    public void onResponse(boolean b) {
        // The failure branch repeats the delayed retry of connectedResult. Here the dialog appears
        // only when a reconnect is attempted, and giving up also stops the search but leaves the
        // dialog as it is.
        if (!b) {
            rxSubscription1 = Observable
                    .just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer status) {
                            if (status != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                reconnected = true;
                                showProgressDialog("正在连接");
                                mXMTClientSDK.connect(mac);
                            } else {
                                mXMTClientSDK.stopSearch();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mXMTClientSDK.stopSearch();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });
        } else {
            // Success: type picks the first command, and noNewNotifyResult, onNotifyResult or the
            // ladder callbacks handle the device's answer.
            switch (type) {
                case 1://初始化
                    // Initialisation payload with fixed values 9, 4 and 0 plus PSW, sent as
                    // command 101600. The device answers in noNewNotifyResult case 1 with a second
                    // round (101700) before it reports success.
                    TimeOrderEntity entity = new TimeOrderEntity();
                    entity.setPsw(PSW);
                    entity.setShanQu(9);
                    entity.setTiHao(4);
                    entity.setMenjin(0);
                    String data = mGson.toJson(entity);
                    mXMTClientSDK.newWrite(mac, data, 101600);
                    break;
                case 2://开梯
                    // JT and JB devices get a one-element register list of type 100300 that
                    // carries this phone's Bluetooth MAC; the reply reaches onNotifyResult, where
                    // 100301 or 100303 closes the exchange.
                    if (connectingMacName.contains("JT") || connectingMacName.contains("JB")) {
                        List<Register> registerList = new ArrayList<>();
                        Register pLEntity = new Register();
                        pLEntity.setPhoneMac(BuletoothMac.getPhoneBlueMac());
                        pLEntity.setType(100300);
                        registerList.add(pLEntity);
                        KLog.e(mGson.toJson(pLEntity));
                        mXMTClientSDK.write(mac, registerList);
                    } else if (!connectingMacName.contains("XMT")) {

                    } else {
                        // XMT names that contain "U" first receive the same 101600 initialisation
                        // as type 1. Case 2 of noNewNotifyResult then runs sendPrivateScrit and
                        // finally pswOpen. Other XMT names go straight to pswOpen.
                        if (connectingMacName.contains("U")) {
                            try {
                                TimeOrderEntity entity1 = new TimeOrderEntity();
                                entity1.setPsw(PSW);
                                entity1.setShanQu(9);
                                entity1.setTiHao(4);
                                entity1.setMenjin(0);
                                String data1 = mGson.toJson(entity1);
                                mXMTClientSDK.newWrite(mac, data1, 101600);
                            } catch (Exception e) {
                                ToastUtils.showShort("操作失败");
                                mXMTClientSDK.discnt(mac);
                                mXMTClientSDK.stopSearch();
                            }
                        } else {
                            pswOpen();
                        }
                    }
                    break;
                case 3://注册
                    // Builds one registration with fixed fields. The times drop their colon, so
                    // "23:20" becomes "2320", and UTCTime comes from getFormatUTCTime.
                    showProgressDialog("正在同步数据");
                    List<Register> registerList = new ArrayList<>();
                    Register register = new Register();
                    register.PhoneMac = "FF:FF:11:00:00:04";
                    register.floors = "1 2 4";
                    register.isSjxz = true;
                    register.isDirect = true;
                    register.isManager = true;
                    register.yxqStart = "20161222000000";
                    register.yxqEnd = "20991222000000";
                    register.timeStart = "00:00".replace(":", "");
                    register.timeEnd = "23:20".replace(":", "");
                    register.weeks = "01111111";
                    register.roomnum = "0502";
                    register.UTCTime = getFormatUTCTime();
                    register.note = "";
                    register.setType(100200);
                    registerList.add(register);
                    // Floor 56 uses write and floor 120 uses tongBuWrite; any other floor sends
                    // nothing, and the sync dialog then stays up.
                    switch (floor) {
                        case 56:
                            mXMTClientSDK.write(mac, registerList);
                            break;
                        case 120:
                            mXMTClientSDK.tongBuWrite(mac, registerList);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4://读蓝牙信息
                    // Empty payload with command 101400; the reply is parsed in noNewNotifyResult
                    // case 4.
                    mXMTClientSDK.newWrite(mac, "", 101400);
                    break;
                case 5:
                    // A record request of type 100400 with typeRecord as its note. The list is
                    // replaced before the write so that every record callback appends to a fresh
                    // list.
                    List<Register> registerList2 = new ArrayList<>();
                    Register register2 = new Register();
                    register2.setType(100400);
                    register2.setNote(typeRecord);
                    registerList2.add(register2);
                    mCardLogList = new ArrayList<>();
                    mCardLogList.clear();
                    mXMTClientSDK.write(mac, registerList2);
                    break;
                case 6://固件升级
                    // First step of the upgrade; each reply in noNewNotifyResult case 6 decides
                    // the next write.
                    mXMTClientSDK.newWrite(mac, "", 101410);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * type==5后，返回通行记录
     */
    @Override
    public void onLadderNotifyResult(CardLog registerList) {
        // Called once per record after the type 5 request; it relies on mCardLogList having been
        // created in onResponse.
        mCardLogList.add(registerList);
    }

    @Override
    public void onLadderOverNotifyResult(boolean b) {
        // Fires after the last record: it shows the whole list as JSON, then disconnects and stops
        // scanning.
        hideProgressDialog();
        ToastUtils.showShort("全部读完回调");
        ToastUtils.showShort(mGson.toJson(mCardLogList));
        mXMTClientSDK.discnt(mac);
        mXMTClientSDK.stopSearch();
    }

    /**
     * 搜索设备后
     */
    @Override
    public void onDeviceFounded(SearchResult searchResult) {
        // Devices whose names match none of the substrings are ignored.
        if (null == searchResult) return;
        if (searchResult.getName().contains("XMT")
                || searchResult.getName().contains("JT")
                || searchResult.getName().contains("JB")
                || searchResult.getName().contains("JB")) {
            if (lAdapter != null) {
                List<BlueMacEntity> mac = lAdapter.getData();
                List<BlueMacEntity> lList = new ArrayList<>();
                BlueMacEntity lEntity = new BlueMacEntity();
                lEntity.setMacAdr(searchResult.getAddress());
                lEntity.setMacName(searchResult.getName());
                lList.add(lEntity);
                // The first match starts the list with setNewData. Later results are added only
                // when no row already has the same address, so repeated advertisements from one
                // device give a single row.
                if (mac == null || mac.size() == 0) {
                    lAdapter.setNewData(lList);
                } else {
                    boolean isUpData = true;
                    for (BlueMacEntity lEntity2 : mac) {
                        if (searchResult.getAddress().equals(lEntity2.getMacAdr())) {
                            isUpData = false;
                        }
                    }
                    if (isUpData) {
                        lAdapter.addData(lList);
                    }
                }
            } else {
                // Without an adapter there is nowhere to list the result, so the user is asked to
                // scan again.
                ToastUtils.showShort("重新扫描");
            }
        }
    }

    @Override
    public void onSearchStarted() {

    }

    @Override
    public void onSearchStopped() {
        // Hides any dialog left open when a scan ends.
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {

        hideProgressDialog();
    }

    @Override
    public void dealOver(boolean b) {

    }

    @Override
    public void closeNotifyOnResponse(boolean b) {

    }

    @Override
    public void writerOnResponse(boolean b) {

    }


    /**
     * 获取当前时间字符串，末尾附加星期编码
     *
     * @return
     */
    private String getFormatUTCTime() {
        // Produces the current local time as 14 digits followed by a two-digit weekday code, 16
        // characters in all.
        SimpleDateFormat dd = new SimpleDateFormat("yyyyMMddHHmmss");
        String strr = dd.format(new Date());
        // getDateLng returns the current time when parsing fails, so the weekday below is always
        // that of about the moment strr was formatted.
        long milliseconds = getDateLng(strr, "yyyy-MM-dd HH:mm:ss");
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and minus one indexes this
        // array: Sunday gives "07", Monday "01" and Saturday "06".
        String[] weeks = {"07", "01", "02", "03", "04", "05", "06"};
        Calendar calendar = Calendar.getInstance(); // 获得一个日历的实例
        calendar.setTimeInMillis(milliseconds); // 初始化日历实例的时间
        strr = strr + weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        return strr;
    }

    /**
     * 日期转换成毫秒数，解析失败返回当前时间
     *
     * @param datetime yyyyMMddHHmmss
     * @param style    yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static long getDateLng(String datetime, String style) {
        // Any exception, including one from a null datetime or a pattern that does not match,
        // gives System.currentTimeMillis instead of an error.
        long mill;
        try {
            SimpleDateFormat df = new SimpleDateFormat(style);
            mill = df.parse(datetime).getTime();
        } catch (Exception e) {
            mill = System.currentTimeMillis();
        }
        return mill;
    }


    @OnClick({R.id.b_blue_info, R.id.b_blue_record, R.id.b_init, R.id.b_open, R.id.b_ansy, R.id.b_reset, R.id.b_update})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onViewClicked(View view) {
        // type is always set before connecting because onResponse and noNewNotifyResult read it.
        // For records and upgrades the connect waits for a dialog choice, and cancelling that
        // dialog leaves type changed but connects nothing.
        switch (view.getId()) {
            case R.id.b_blue_info:
                type = 4;
                connectBluetooth();
                break;
            case R.id.b_blue_record:
                type = 5;
                new AlertView.Builder().setContext(this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle("提示")
                        .setMessage("选择提取通行记录类型：")
                        .setCancelText("取消")
                        .setDestructive("蓝牙记录", "IC卡记录")
                        .setOnItemClickListener(new OnAlertItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        typeRecord = "ble";
                                        connectBluetooth();
                                        break;
                                    case 1:
                                        typeRecord = "card";
                                        connectBluetooth();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).build()
                        .show();
                break;
            case R.id.b_init:
                type = 1;
                connectBluetooth();
                break;
            case R.id.b_open:
                type = 2;
                connectBluetooth();
                break;
            case R.id.b_ansy:
                type = 3;
                connectBluetooth();
                break;
            case R.id.b_reset:
                // Disconnects the selected device, if any, and clears mac and connectingMacName,
                // so connectBluetooth refuses until a new device is picked.
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ToastUtils.showShort("成功");
                break;
            case R.id.b_update:
                type = 6;
                // Lists files whose names contain "bin" in two cache directories on an io thread,
                // merges the two lists, then offers them in a dialog on the main thread.
                Observable.just("")
                        .map(new Func1<String, List<File>>() {
                            @Override
                            public List<File> call(String s) {
                                List<File> files1 = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BluetoothActivity.this), new FileFilter() {
                                    @Override
                                    public boolean accept(File pathname) {
                                        return pathname.getName().contains("bin");
                                    }
                                });
                                List<File> files2 = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BluetoothActivity.this, ""), new FileFilter() {
                                    @Override
                                    public boolean accept(File pathname) {
                                        return pathname.getName().contains("bin");
                                    }
                                });
                                List<File> files = new ArrayList<>();
                                // A null or empty listing is skipped, so missing directories
                                // simply add nothing.
                                if (files1 != null && !files1.isEmpty()) {
                                    files.addAll(files1);
                                }
                                if (files2 != null && !files2.isEmpty()) {
                                    files.addAll(files2);
                                }
                                return files;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<File>>() {
                            @Override
                            public void call(final List<File> files) {
                                if (files.isEmpty()) {
                                    ToastUtils.showShort("没有可升级的文件");
                                } else {
                                    AlertView.Builder builder = new AlertView.Builder()
                                            .setContext(BluetoothActivity.this)
                                            .setStyle(AlertView.Style.ActionSheet)
                                            .setTitle("提示")
                                            .setMessage("请选择升级文件")
                                            .setCancelText("取消");

                                    List<String> sss = new ArrayList<>();
                                    for (File f : files) {
                                        sss.add(f.getName());
                                    }
                                    // Dialog positions match the order of files; position -1 is
                                    // ignored, and any other choice stores the file and starts the
                                    // connection.
                                    builder.setDestructive(sss.toArray(new String[sss.size()]))
                                            .setOnItemClickListener(new OnAlertItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {
                                                    if (position != -1) {
                                                        mCurrentUpFile = files.get(position);
                                                        connectBluetooth();
                                                    }
                                                }
                                            }).build()
                                            .show();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                // Errors while listing files are only printed; the user sees no
                                // message.
                                throwable.printStackTrace();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙已打开且已选择设备时开始连接
     */
    public void connectBluetooth() {
        // Needs Bluetooth on and a selected device. It clears reconnected on every press so that
        // the retry paths may reconnect once more.
        if (mXMTClientSDK.isBluetoothOpened() && !"".equals(mac)) {
            showProgressDialog("开始连接设备");
            reconnected = false;
            mXMTClientSDK.connect(mac);
        } else {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        }
    }


    /**
     * Builds the device list shown in the search popup: the adapter is filled by onDeviceFounded,
     * and a tap selects a device.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView lRecyclerview = contentView.findViewById(R.id.rv_blue_mac);
        Button bCancle = contentView.findViewById(R.id.b_cancle);
        bCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the popup and stops the scan; the selection stays as it was.
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });
        lRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerview.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        lRecyclerview.setAdapter(lAdapter);
        lRecyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(lAdapter.getItem(position).getMacAdr());
                // A tap stores the row's name and address as the current device, then stops the
                // scan and closes the popup; no connection is made until an operation button is
                // pressed.
                showBlueInfo(lAdapter.getItem(position).getMacName(), lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();
                mListPopWindow.dissmiss();
            }
        });
    }

    public void showBlueInfo(String macName, String macAdrr) {
        String macAdrrInfo = "当前设备：" + macName + " MAC：" + macAdrr;
        // Trimming keeps stray spaces out of the address passed to every SDK call and out of the
        // "" checks.
        mac = macAdrr.trim();
        tvBlueInfo.setText(macAdrrInfo);
        connectingMacName = macName.trim();
    }

    @Override
    public void noNewNotifyResutlt(String s) {
        KLog.e(s);
        switch (type) {
            case 1:
                NewBluetoothBackEntity lEntity = mGson.fromJson(s, NewBluetoothBackEntity.class);
                // A two-round exchange: a "设置时间和密码" reply has its msg wrapped in a
                // PrivateScriteEntity and sent back as 101700, and the following "设置密码和时间后" reply
                // ends with a success toast and a disconnect.
                if ("0".equals(lEntity.getCode())) {
                    if (lEntity.getType().equals("设置时间和密码")) {
                        //下发密码和时间
                        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
                        privateScriteEntity.setPrivateScriteStr(lEntity.getMsg());
                        String data = mGson.toJson(privateScriteEntity);
                        mXMTClientSDK.newWrite(mac, data, 101700);
                    } else if (lEntity.getType().equals("设置密码和时间后")) {
                        ToastUtils.showShort("密码和时间设置成功");
                        mXMTClientSDK.discnt(mac);
                    }
                } else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                }
                break;
            case 2:
                BluetoothBackEntity lEntity1 = mGson.fromJson(s, BluetoothBackEntity.class);
                KLog.e("lEntity-->tojson=" + mGson.toJson(lEntity1));
                // The same handshake as case 1, except that the final "设置密码和时间后" reply triggers
                // pswOpen. Any other successful type ends the exchange, code "1" disconnects and
                // restarts the scan, and any other code sends the close command before
                // disconnecting.
                if (null != lEntity1) {
                    if ("0".equals(lEntity1.getCode())) {
                        if (lEntity1.getType().equals("设置密码和时间后")) {
                            KLog.e("connectingMacName=" + connectingMacName);
                            pswOpen();
                        } else if (lEntity1.getType().equals("设置时间和密码")) {
                            sendPrivateScrit(lEntity1.getMsg());
                        } else {
                            mXMTClientSDK.discnt(mac);
                            mXMTClientSDK.stopSearch();
                            ToastUtils.showShort("密码开梯成功");
                        }
                    } else if ("1".equals(lEntity1.getCode())) {
                        mXMTClientSDK.discnt(mac);
                        mXMTClientSDK.stopSearch();
                        mXMTClientSDK.searchDevice();
                    } else {
                        sendCloseBlueOrder();
                        mXMTClientSDK.discnt(mac);
                        mXMTClientSDK.stopSearch();
                        ToastUtils.showShort("操作失败");
                    }
                } else {
                    sendCloseBlueOrder();
                    mXMTClientSDK.discnt(mac);
                    mXMTClientSDK.stopSearch();
                    ToastUtils.showShort("操作失败");
                }
                break;
            case 3:
                //同步
                hideProgressDialog();
                NewBluetoothBackEntity lEntity3 = mGson.fromJson(s, NewBluetoothBackEntity.class);
                if ("0".equals(lEntity3.getCode())) {
                    ToastUtils.showShort(lEntity3.getMsg());
                    mXMTClientSDK.discnt(mac);
                } else {
                    ToastUtils.showShort(lEntity3.getMsg());
                    mXMTClientSDK.discnt(mac);
                }
                break;
            case 4:
                // The link is dropped before the info is shown, because this reply is the only
                // answer a type 4 query needs.
                mXMTClientSDK.discnt(mac);
                NewBluetoothInfoEntity newBluetoothInfoEntity = mGson.fromJson(s, NewBluetoothInfoEntity.class);
                showBluetoothInfo(newBluetoothInfoEntity);
                break;
            case 6:
                NewBluetoothBackEntity bluetoothBackEntity = mGson.fromJson(s, NewBluetoothBackEntity.class);
                // Upgrade steps: "程序升级ing1" answers with 101420, and "程序升级ing2" reads the file and
                // sends packet 0. "程序升级ing3" advances and sends the next packet, "程序升级ing4"
                // resends the current one, and "程序升级" means success; any other type counts as
                // failure.
                if ("0".equals(bluetoothBackEntity.getCode())) {
                    switch (bluetoothBackEntity.getType()) {
                        case "程序升级ing1":
                            showProgressDialog("准备升级中");
                            mXMTClientSDK.newWrite(mac, "", 101420);
                            break;
                        case "程序升级ing2":
                            showProgressDialog("已准备好升级");
                            Observable.just("update.bin")
                                    .map(new Func1<String, Integer>() {
                                        @Override
                                        public Integer call(String s) {
                                            // Reading happens on an io thread; the packet count
                                            // and the first write happen on the main thread in the
                                            // subscriber.
                                            gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                            return gjData.length;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer numAll) {

                                            // Rounds up: a 600-byte file gives 600 / 256 = 2 with
                                            // 88 left over, so allPackage is 3.
                                            allPackage = (numAll % ONE_PACKAGE_LENGTH == 0) ? numAll / ONE_PACKAGE_LENGTH : (numAll / ONE_PACKAGE_LENGTH + 1);
                                            indexPackage = 0;
                                            byte[] data = getBytesByIndex();
                                            if (data == null) {
                                                ToastUtils.showShort("升级文件数据为空");
                                            } else {
                                                mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", data.length + "", data);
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
                            // The count shown is the packet just acknowledged, before the
                            // increment: after packet 0 is acknowledged, "1/3" appears and packet
                            // 1 is sent.
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            indexPackage++;
                            byte[] data = getBytesByIndex();
                            if (data == null) {
                                // A null slice means the last packet has already gone, so 101440
                                // tells the device the transfer is complete.
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", data.length + "", data);
                            }
                            break;
                        case "程序升级ing4":
                            //重发当前包
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            byte[] data1 = getBytesByIndex();
                            if (data1 == null) {
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", data1.length + "", data1);
                            }
                            break;
                        case "程序升级":
                            mXMTClientSDK.discnt(mac);
                            ToastUtils.showShort("升级成功");
                            hideProgressDialog();
                            break;
                        default:
                            mXMTClientSDK.discnt(mac);
                            hideProgressDialog();
                            ToastUtils.showShort("升级失败");
                            break;

                    }
                } else {
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns packet indexPackage of gjData, or null when there is none. For a 600-byte file,
     * index 0 gives bytes 0 to 255, index 1 gives 256 to 511, index 2 gives the last 88 bytes, and
     * index 3 gives null.
     */
    private byte[] getBytesByIndex() {
        // An empty file yields allPackage 0, so packet 0 is null and the upgrade reports that the
        // file is empty.
        if (allPackage == 0) {
            return null;
        }
        int s, f;
        byte[] dataOff;
        // Every packet except the last is exactly 256 bytes; the last one takes whatever remains.
        if (allPackage > (indexPackage + 1)) {
            s = indexPackage * ONE_PACKAGE_LENGTH;
            f = (indexPackage + 1) * ONE_PACKAGE_LENGTH;
            dataOff = new byte[ONE_PACKAGE_LENGTH];
        } else if (allPackage == (indexPackage + 1)) {
            s = indexPackage * ONE_PACKAGE_LENGTH;
            f = gjData.length;
            dataOff = new byte[gjData.length - indexPackage * ONE_PACKAGE_LENGTH];
        } else {
            return null;
        }
        System.arraycopy(gjData, s, dataOff, 0, f - s);
        return dataOff;
    }

    /**
     * show the bluetooth infomation .
     *
     * @param lEntity bluetooth infomation
     **/
    public void showBluetoothInfo(NewBluetoothInfoEntity lEntity) {
        // Shows the MAC, version and device time in an action sheet, or a toast when the reply
        // could not be parsed.
        if (null == lEntity) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        String msg[] = new String[3];
        String blueMac = lEntity.getMac().toUpperCase();
        String blueTime = lEntity.getTimeStr();
        // A 12-character MAC is split into pairs, so "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
        // The first ten characters of the time string are read as two-digit year, month, day, hour
        // and minute.
        if (blueMac.length() == 12) {
            StringBuffer resultMac = new StringBuffer();
            resultMac.append(blueMac.substring(0, 2)).append(":")
                    .append(blueMac.substring(2, 4)).append(":")
                    .append(blueMac.substring(4, 6)).append(":")
                    .append(blueMac.substring(6, 8)).append(":")
                    .append(blueMac.substring(8, 10)).append(":")
                    .append(blueMac.substring(10, 12));
            msg[0] = "蓝牙MAC: " + resultMac.toString();
            msg[1] = "版本号为:" + lEntity.getVersinCode();
            blueTime = "设备时间:" + blueTime.substring(0, 2) + "年" + blueTime.substring(2, 4) + "月" +
                    blueTime.substring(4, 6) + "日" + blueTime.substring(6, 8) + "时" + blueTime.substring(8, 10)
                    + "分";
            msg[2] = blueTime;
        } else {
            // With any other MAC length, only this line is filled and msg[1] and msg[2] stay null.
            msg[0] = "蓝牙MAC: 空";

        }
        AlertView mAlertViewExt = new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("蓝牙设备信息")
                .setCancelText("取消")
                .setOthers(msg)
                .build();
        mAlertViewExt.show();
    }

    /**
     * 下发密码和时间
     */
    private void sendPrivateScrit(String json) {
        // Wraps the device-supplied msg as the second round of the initialisation handshake, sent
        // as command 101700.
        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
        privateScriteEntity.setPrivateScriteStr(json);
        String data = mGson.toJson(privateScriteEntity);
        KLog.e("data=" + data);
        mXMTClientSDK.newWrite(mac, data, 101700);
    }

    /**
     * Builds the elevator-open payload with floors "1,2,3,4,5,6,7,8,9,10," turned into the
     * space-separated "1 2 3 4 5 6 7 8 9 10 ", trailing space included.
     */
    private void pswOpen() {
        OpenElevatorEntity lEntity2 = new OpenElevatorEntity();
        lEntity2.setBPsw("");
        lEntity2.setCellPsw(PSW);
        lEntity2.setDoorType("01");
        String floor = "1,2,3,4,5,6,7,8,9,10,";
        lEntity2.setFloor(floor.replaceAll(",", " "));
        String data1 = mGson.toJson(lEntity2);
        // The local floor string shadows the field, so this.floor is needed here: 56 sends command
        // 101300, 120 sends 102400, and any other value sends nothing.
        switch (this.floor) {
            case 56:
                mXMTClientSDK.newWrite(mac, data1, 101300);
                break;
            case 120:
                //密码开梯
                mXMTClientSDK.newWrite(mac, data1, 102400);
                break;
            default:
                break;
        }
    }

}
