/*
 * Drives a BLE elevator-card device through the XMTClientSDK: the title-bar button opens a popup
 * and starts a scan, and tapping a found device stores its address. Each action button sets `type`
 * and connects. The SDK then calls `connectedResult`, which opens notifications, and `onResponse`,
 * which writes the command for `type`. The device's JSON replies arrive in `noNewNotifyResutlt`,
 * which branches on the same `type`, so `type`, `mac` and the packet counters are shared state
 * that must stay unchanged until the exchange ends. Firmware files are sent in 256-byte packets,
 * and card-log replies are collected and saved to a text file.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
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
import com.example.testbluejar.util.FileUtils;
import com.example.testbluejar.util.MQRCode;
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
import com.alroza.blue.newblueapi.QRCodeUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the SDK's connect, notify and scan listener in `initBlueLister`. The write
 * and close-notify callbacks it also implements are empty here.
 */
@SuppressLint("Registered")
public class BlueCodeActivity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {

    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;

    /**
     * Created once in `initBlueLister` during `onCreate`; every SDK call in this class goes
     * through it.
     */
    private XMTClientSDK mXMTClientSDK;
    /**
     * 蓝牙
     */
    private String mac = "";
    /**
     * Trimmed device name saved by `showBlueInfo`. Open requests (type 2) are written only when it
     * contains "ID". `mac` is the trimmed address, and an empty `mac` means no device is selected,
     * which `connectBluetooth` refuses.
     */
    private String connectingMacName = "";
    /**
     * Serialises the request entities sent by `newWrite` and parses the device's JSON replies by
     * `type`.
     */
    private Gson mGson;
    /**
     * 设置查询
     */
    private int type = 0;
    /**
     * Delay in milliseconds before the connection status is re-checked after a failed connect or a
     * failed notify open.
     */
    private static final int WATI_TIME = 2000;
    /**
     * Password written by the time/password setup of type 1 and by the code-7 recovery of type 2;
     * type 5 writes an all-zero password instead.
     */
    private static final String PSW = "474249433001";
    /**
     * Firmware packet size in bytes; `allPackage` and the slicing in `getBytesByIndex` both use
     * it.
     */
    private static final int ONE_PACKAGE_LENGTH = 256;

    /**
     * popwindow以及弹出后里面的数据
     */
    private PopBlueMacAdapter lAdapter;
    /**
     * Built lazily on the first scan and reused afterwards; the cancel button and item taps in
     * `contentView` dismiss it.
     */
    private CustomPopWindow mListPopWindow;
    /**
     * Inflated once in `initPopRecyclerview`, before the popup is built, so the popup always gets
     * a non-null view.
     */
    private View contentView;

    /**
     * Number of firmware packets for the chosen file, set once the file has been read; 0 makes
     * `getBytesByIndex` return null.
     */
    private int allPackage = 0;
    /**
     * Zero-based index of the packet being sent; only the "程序升级ing3" reply advances it.
     */
    private int indexPackage = 0;
    /**
     * Full contents of the chosen update file, read on an io thread before packet 0 is sent.
     */
    private byte[] gjData;
    /**
     * Cleared before each command in `onResponse` and set by any notify reply; the 8-second
     * watchdog uses it to tell silence from a reply.
     */
    private boolean resposeSucceed = false;
    /**
     * Connect retry started in connectedResult or onResponse.
     */
    private Subscription rxSubscription1;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Watchdog started after each command write; replaced (and the old one unsubscribed) on every
     * `onResponse` success.
     */
    private Subscription rxSubscription2;
    /**
     * Fresh list for each record read (type 6); filled by "卡扣记录ing" and "新记录ing" replies and saved
     * by `dealRecord`.
     */
    private ArrayList<CardLog> mCardLogList;
    /**
     * Update file chosen in the type-3 picker; read when the device answers "程序升级ing2".
     */
    private File mCurrentUpFile;


    /**
     * Sets up the title bar, asks for permissions, then registers the SDK listeners and builds the
     * device popup. The SDK is created here, so the title-bar handler and the buttons depend on
     * `onCreate` having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluecode);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar)
                .setTitleText("Q1")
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
                        // Scanning requires BLE support; if Bluetooth is only switched off, the
                        // handler asks to open it and still goes on to scan.
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        // Empties the list before each scan so devices from earlier scans do not
                        // remain.
                        if (lAdapter != null) {
                            lAdapter.setNewData(null);
                        }
                        // The popup is built once with the already inflated `contentView` and kept
                        // for later scans.
                        if (null == mListPopWindow) {
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BlueCodeActivity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f)
                                    .size(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        }
                        // The popup is shown before the scan starts, so `onDeviceFounded` results
                        // fill a visible list.
                        mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                        mXMTClientSDK.searchDevice();
                    }
                });

        mGson = new Gson();
        // RxPermissions emits one combined result for the whole request, so a single false means
        // at least one permission was refused. The user only sees a toast and the screen stays
        // usable.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.BLUETOOTH
                        , Manifest.permission.BLUETOOTH_ADMIN)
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
                });

        initBlueLister();
        initPopRecyclerview();

        FileUtils.getCacheDirectory(this);
    }

    /**
     * Builds the device list shown in the scan popup. A tap selects the device and stops the scan
     * but does not connect; connecting waits for an action button.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView view = contentView.findViewById(R.id.rv_blue_mac);
        Button b_cancle = contentView.findViewById(R.id.b_cancle);
        b_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel both hides the popup and stops the running scan.
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });

        view.setLayoutManager(new LinearLayoutManager(this));
        view.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        view.setAdapter(lAdapter);
        // Tapping a row copies its name and address into `connectingMacName` and `mac` through
        // `showBlueInfo`.
        view.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {

                KLog.e(lAdapter.getItem(position).getMacAdr());
                showBlueInfo(lAdapter.getItem(position).getMacName(), lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();
                mListPopWindow.dissmiss();
            }
        });
    }

    /**
     * Intent factory that other screens can use to open this activity.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BlueCodeActivity.class);
    }

    /**
     * 监听
     */
    private void initBlueLister() {
        //初始化
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        // Only the connect, notify and scan listeners are set here; the other implemented
        // interfaces receive no registration in this method.
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * Called by the SDK after `connect`. On success, notifications are opened and the result
     * arrives in `onResponse`. On failure, one delayed reconnect is tried, guarded by
     * `reconnected`.
     */
    @Override
    public void connectedResult(Boolean isOpen, String s) {
        showProgressDialog("正在连接");
        // Notifications must be open before any command is written, since every reply comes back
        // through the notify callback.
        if (isOpen) {
            mXMTClientSDK.openNotify(mac);
        } else {
            // Observable.just evaluates getConnectStatus immediately on the calling thread;
            // subscribeOn does not move that call. After WATI_TIME, any status other than 2 with a
            // selected device reconnects once. Status 2, an empty mac or a second failure gives up
            // and disconnects.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (integer != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                reconnected = true;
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
     * Writes command 101800 with an empty payload; the type-2 failure branches call it before
     * dropping the link.
     */
    public void sendCloseBlueOrder() {
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    /**
     * Receives the result of `openNotify`. On failure, it checks the status after a delay and
     * either reconnects once or gives up, as in `connectedResult`. On success, it writes the first
     * command for the current `type` and starts an 8-second watchdog.
     */
    @Override
    public void onResponse(boolean isOpenNotify) {

        // `Observable.just` reads the status immediately, so the value tested in the subscriber is
        // the status when notify failed, not the status 2 seconds later.
        if (!isOpenNotify) {
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (integer != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                reconnected = true;
                                showProgressDialog("正在连接");
                                mXMTClientSDK.connect(mac);
                            } else {
                                hideProgressDialog();
                                mXMTClientSDK.stopSearch();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);//断开连接
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                            mXMTClientSDK.stopSearch();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });


        } else {
            // The dialog text is replaced before the type-specific write; type 6 replaces it
            // again.
            showProgressDialog("正在传输数据...");
            // Cleared before the write, so that only a reply to this command can stop the watchdog
            // from disconnecting.
            resposeSucceed = false;
            // The types match the buttons in `onViewClicked`: 1 init, 2 open, 3 update, 4 info, 5
            // factory reset, 6 records. Any other value writes nothing and leaves only the
            // watchdog running.
            switch (type) {
                case 1:
                    TimeOrderEntity info = new TimeOrderEntity();
                    info.setPsw(PSW);
                    info.setShanQu(9);
                    info.setTiHao(4);
                    info.setMenjin(0);
                    String infoStr = mGson.toJson(info);
                    mXMTClientSDK.newWrite(mac, infoStr, 101600);
                    break;
                case 4:
                    mXMTClientSDK.newWrite(mac, "", 101400);
                    break;
                case 2:
                    // Devices whose name lacks "ID" get no write, so nothing answers and the
                    // watchdog ends the attempt after 8 seconds.
                    if (connectingMacName.contains("ID")) {
                        pswOpen();
                    }
                    break;
                case 5:
                    TimeOrderEntity infoD = new TimeOrderEntity();
                    // Same request as type 1 except for the all-zero password; the follow-up steps
                    // in `noNewNotifyResutlt` are also the same.
                    infoD.setPsw("000000000000");
                    infoD.setShanQu(9);
                    infoD.setTiHao(4);
                    infoD.setMenjin(0);
                    String infoStrD = mGson.toJson(infoD);
                    mXMTClientSDK.newWrite(mac, infoStrD, 101600);
                    break;
                case 6:
                    // The list is recreated before the read command, so records from an earlier
                    // read are not mixed in.
                    showProgressDialog("读取中,请稍等");
                    mCardLogList = new ArrayList<>();
                    mXMTClientSDK.newWrite(mac, "", 107200);
                    break;
                case 3:
                    mXMTClientSDK.newWrite(mac, "", 101410);
                    break;
            }

            // Cancels the previous watchdog so that only the latest command's 8-second timer can
            // disconnect.
            if (rxSubscription2 != null)
                rxSubscription2.unsubscribe();

            // The watchdog checks only once, 8 seconds after the write. A multi-step exchange such
            // as an update already has `resposeSucceed` set by its first reply, so it is not cut
            // off later.
            rxSubscription2 = Observable.just(mac)
                    .delay(8, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String mac) {
                            // Checks the field, not a value captured at the write, so any reply
                            // within the 8 seconds keeps the link.
                            if (!resposeSucceed) {
                                mXMTClientSDK.discnt(BlueCodeActivity.this.mac);
                                hideProgressDialog();
                                Toast.makeText(BlueCodeActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mXMTClientSDK.discnt(BlueCodeActivity.this.mac);
                            hideProgressDialog();
                            throwable.printStackTrace();
                        }
                    });

        }
        KLog.e("---打开onNotify:" + isOpenNotify);

    }


    /**
     * Builds the current local time as "yyyyMMddHHmmss" followed by a two-digit weekday. The
     * weekday comes from a Calendar set to the value returned by `getDateLng`.
     */
    private String getFormatUTCTime() {

        String dateString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        long dateLng = getDateLng(dateString, "yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLng);

        // `DAY_OF_WEEK` runs from Sunday = 1 to Saturday = 7, so index 0 (Sunday) maps to "07" and
        // Monday (index 1) maps to "01".
        String[] weeks = {"07", "01", "02", "03", "04", "05", "06"};
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String week = weeks[index];
        return dateString + week;
    }

    /**
     * Parses `time` with `format`. If parsing throws for any reason, including a null result, the
     * current time in milliseconds is returned instead of an error.
     */
    public static long getDateLng(String time, String format) {
        long ts = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            ts = sdf.parse(time).getTime();
        } catch (Exception e) {
            ts = System.currentTimeMillis();
        }
        return ts;
    }

    /**
     * Adds only devices whose advertised name contains "ID" to the popup list. An address that is
     * already listed is skipped, so repeated advertisements add no duplicate rows.
     */
    @Override
    public void onDeviceFounded(SearchResult searchResult) {
        KLog.e(searchResult.getName());
        KLog.e(searchResult.getAddress());
        // A device with a null name would make this call throw, since there is no null check
        // before `contains`.
        if (searchResult.getName().contains("ID")) {
            List<BlueMacEntity> datas = lAdapter.getData();
            List<BlueMacEntity> lEntities = new ArrayList<>();
            BlueMacEntity lMacEntity = new BlueMacEntity();
            lMacEntity.setMacAdr(searchResult.getAddress());
            lMacEntity.setMacName(searchResult.getName());
            lEntities.add(lMacEntity);
            if (datas == null || datas.size() == 0) {
                KLog.e(searchResult.getAddress());
                lAdapter.setNewData(lEntities);
            } else {
                // Linear scan by address; `flag` stays true only when no listed entry has the same
                // address.
                boolean flag = true;
                for (BlueMacEntity entity : datas) {
                    if (searchResult.getAddress().equals(entity.getMacAdr()))
                        flag = false;
                }
                if (flag)
                    lAdapter.addData(lEntities);
            }
        }
    }

    @Override
    public void onSearchStarted() {
    }

    /**
     * The scan-stopped and scan-canceled callbacks only close any progress dialog; the popup stays
     * open until cancel or a tap.
     */
    @Override
    public void onSearchStopped() {
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
    }

    @Override
    public void onNotifyResult(Register register) {
    }

    @Override
    public void onLadderNotifyResult(CardLog log) {
    }

    @Override
    public void onLadderOverNotifyResult(boolean b) {

    }

    /**
     * 新蓝牙接收信息
     **/
    @Override
    public void noNewNotifyResutlt(String var) {
        // Any reply counts as success for the watchdog, even a failure code, since the flag is set
        // before parsing.
        resposeSucceed = true;
        KLog.e(var);
        // Replies are interpreted by the `type` set at button press. Changing `type` while an
        // exchange is running would send later replies to the wrong branch.
        switch (type) {
            case 1: {
                //添加梯号等
                NewBluetoothBackEntity entity = mGson.fromJson(var, NewBluetoothBackEntity.class);
                // Code "0" with type "设置时间和密码" forwards the device's `msg` back as command 101700.
                // The following "设置密码和时间后" reply ends the exchange, so initialisation takes two
                // round trips.
                if ("0".equals(entity.getCode())) {
                    if (entity.getType().equals("设置时间和密码")) {
                        PrivateScriteEntity scriteEntity = new PrivateScriteEntity();
                        scriteEntity.setPrivateScriteStr(entity.getMsg());
                        String data = mGson.toJson(scriteEntity);
                        mXMTClientSDK.newWrite(mac, data, 101700);
                    } else if (entity.getType().equals("设置密码和时间后")) {
                        ToastUtils.showShort("密码和时间设置成功");
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    }
                } else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }

                break;
            }
            // Opening is a chain. Code "7" writes the same time/password setup as type 1. Its
            // "设置时间和密码" reply returns the message through `sendPrivateScrit`, and "设置密码和时间后" calls
            // `pswOpen` again. Any other code-0 type counts as opened.
            case 2: {
                BluetoothBackEntity lEntity = mGson.fromJson(var, BluetoothBackEntity.class);
                KLog.e("lEntity-->tojson=" + mGson.toJson(lEntity));
                if (null != lEntity) {
                    if ("0".equals(lEntity.getCode())) {
                        if (lEntity.getType().equals("设置密码和时间后")) {
                            KLog.e("connectingMacName=" + connectingMacName);
                            pswOpen();
                        } else if (lEntity.getType().equals("设置时间和密码")) {
                            sendPrivateScrit(lEntity.getMsg());
                        } else {
                            mXMTClientSDK.discnt(mac);
                            ToastUtils.showShort("开梯成功");
                            hideProgressDialog();
                        }
                    } else if ("1".equals(lEntity.getCode())) {
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    } else if ("7".equals(lEntity.getCode())) {
                        // Because `type` stays 2, the replies to this setup write come back into
                        // this same branch and lead on to the open.
                        TimeOrderEntity info = new TimeOrderEntity();
                        info.setPsw(PSW);
                        info.setShanQu(9);
                        info.setTiHao(4);
                        info.setMenjin(0);
                        String infoStr = mGson.toJson(info);
                        mXMTClientSDK.newWrite(mac, infoStr, 101600);
                    } else {
                        // Any other code, and a null parse result, sends the close command before
                        // disconnecting.
                        sendCloseBlueOrder();
                        mXMTClientSDK.discnt(mac);
                        ToastUtils.showShort("操作失败");
                        hideProgressDialog();
                    }
                } else {
                    sendCloseBlueOrder();
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                }
                break;
            }
            case 3: {
                // The update is a handshake driven by reply types. "程序升级ing1" asks the device to
                // prepare (101420). "ing2" loads the file and sends packet 0. "ing3" acknowledges
                // a packet and moves to the next. "ing4" resends the current packet. "程序升级"
                // reports success.
                NewBluetoothBackEntity lEntity = mGson.fromJson(var, NewBluetoothBackEntity.class);
                if ("0".equals(lEntity.getCode())) {
                    switch (lEntity.getType()) {
                        case "程序升级ing1": {
                            showProgressDialog("准备升级中");
                            mXMTClientSDK.newWrite(mac, "", 101420);
                            break;
                        }
                        case "程序升级ing2": {
                            showProgressDialog("已准备好升级");
                            // Reading the file happens on an io thread; a missing or unreadable
                            // file fails in `map` and goes to the error handler.
                            Observable.just("update.bin")
                                    .map(new Func1<String, Integer>() {
                                        @Override
                                        public Integer call(String data) {

                                            // `mCurrentUpFile` was set in the file picker before
                                            // connecting; `gjData` keeps the whole file for later
                                            // packets.
                                            gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                            return gjData.length;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer size) {

                                            // Packet count is the ceiling of size / 256. For
                                            // example, 600 bytes gives 600 / 256 + 1 = 3 packets
                                            // and 512 bytes gives exactly 2. An empty file gives
                                            // 0, so getBytesByIndex returns null and the update
                                            // ends with the toast.
                                            allPackage = (size % ONE_PACKAGE_LENGTH == 0) ? (size / ONE_PACKAGE_LENGTH) : (size / ONE_PACKAGE_LENGTH + 1);
                                            indexPackage = 0;
                                            //开始下载
                                            byte[] data = getBytesByIndex();
                                            if (data == null) {
                                                ToastUtils.showShort("升级文件数据为空");
                                                hideProgressDialog();
                                                mXMTClientSDK.discnt(mac);
                                            } else {
                                                mXMTClientSDK.writeUpdateDev(mac, "" + indexPackage, "" + data.length, data);
                                            }

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            ToastUtils.showShort("没有可升级的文件");
                                            hideProgressDialog();
                                            mXMTClientSDK.discnt(mac);
                                            throwable.printStackTrace();
                                        }
                                    });

                            break;
                        }
                        // The progress text shows the packet just acknowledged before
                        // `indexPackage` moves on. For example, with 3 packets the first "ing3"
                        // shows 1/3 and then sends packet 1.
                        case "程序升级ing3": {
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            // When the increment passes the last packet, `getBytesByIndex` returns
                            // null and command 101440 closes the transfer.
                            indexPackage++;
                            byte[] data = getBytesByIndex();
                            if (data == null) {
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, "" + indexPackage, "" + data.length, data);
                            }
                            break;
                        }
                        // Resends the packet at the current index without moving on; the same null
                        // check sends 101440 if no packet is left.
                        case "程序升级ing4": {
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            byte[] data = getBytesByIndex();
                            if (data == null) {
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, "" + indexPackage, "" + data.length, data);
                            }
                            break;
                        }
                        case "程序升级": {
                            mXMTClientSDK.discnt(mac);
                            ToastUtils.showShort("升级成功");
                            hideProgressDialog();
                            break;
                        }
                        // Any code-0 reply type that this switch does not handle ends the update
                        // as failed.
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
            }
            case 4: {
                // The link is dropped before parsing; a single reply carries the whole info, which
                // `showBluetoothInfo` displays and which handles a null parse.
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                NewBluetoothInfoEntity entity = mGson.fromJson(var, NewBluetoothInfoEntity.class);
                showBluetoothInfo(entity);
                break;
            }
            // Same two-step exchange as type 1, with a factory-reset message at the end.
            case 5: {
                NewBluetoothBackEntity entity = mGson.fromJson(var, NewBluetoothBackEntity.class);
                if ("0".equals(entity.getCode())) {
                    if (entity.getType().equals("设置时间和密码")) {
                        PrivateScriteEntity scriteEntity = new PrivateScriteEntity();
                        scriteEntity.setPrivateScriteStr(entity.getMsg());
                        // Echoes the device's `msg` back unchanged inside a `PrivateScriteEntity`,
                        // as `sendPrivateScrit` does for type 2.
                        String data = mGson.toJson(scriteEntity);
                        mXMTClientSDK.newWrite(mac, data, 101700);
                    } else if (entity.getType().equals("设置密码和时间后")) {
                        ToastUtils.showShort("已经恢复出厂");
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    }
                } else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            }
            // Records arrive one reply each, until a "卡扣记录" reply ends the read. Any reply with a
            // different type aborts the read without saving.
            case 6: {
                NewBluetoothBackEntity entity = mGson.fromJson(var, NewBluetoothBackEntity.class);
                // `msg` is "userId,times". Each two-character field of `times` is read as hex, and
                // the first is added to 2000; for example, the pair "0C" becomes 12.
                if ("卡扣记录ing".equals(entity.getType())) {
                    String[] userIdNtimes = entity.getMsg().split(",");
                    if (userIdNtimes.length >= 2) {
                        String userId = userIdNtimes[0];
                        String times = userIdNtimes[1];

                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(times)) {
                            CardLog cardLog = new CardLog();
                            cardLog.setCount("0");
                            cardLog.setType("4");
                            cardLog.setUserId(userId);
                            // `times` needs at least 10 characters, or `substring` throws; shorter
                            // values are not checked before this.
                            cardLog.setCardTime(Integer.parseInt(times.substring(0, 2), 16) + 2000 + "年" + Integer.parseInt(times.substring(2, 4), 16) + "月" + Integer.parseInt(times.substring(4, 6), 16) + "日" + Integer.parseInt(times.substring(6, 8), 16) + "时" + Integer.parseInt(times.substring(8, 10), 16) + "分");
                            KLog.e(" BlueRecordPresenter " + cardLog);

                            mCardLogList.add(cardLog);
                        }

                    }
                } else if ("新记录ing".equals(entity.getType())) {
                    // `msg` is "mode,userId,times". Here the pairs are read as decimal, so "12" is
                    // 12, whereas the hex branch above reads it as 18. The mode becomes the log
                    // type in place of the fixed "4".
                    String[] typeNuserIdNTimes = entity.getMsg().split(",");
                    if (typeNuserIdNTimes.length >= 3) {
                        String cardMode = typeNuserIdNTimes[0];
                        String userId = typeNuserIdNTimes[1];
                        String times = typeNuserIdNTimes[2];

                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(times)) {
                            CardLog cardLog = new CardLog();
                            cardLog.setCount("0");
                            cardLog.setType(cardMode);
                            cardLog.setUserId(userId);
                            cardLog.setCardTime(Integer.parseInt(times.substring(0, 2)) + 2000 + "年" + Integer.parseInt(times.substring(2, 4)) + "月" + Integer.parseInt(times.substring(4, 6)) + "日" + Integer.parseInt(times.substring(6, 8)) + "时" + Integer.parseInt(times.substring(8, 10)) + "分");
                            KLog.e(" BlueRecordPresenter " + cardLog);

                            mCardLogList.add(cardLog);
                        }
                    }
                } else if ("卡扣记录".equals(entity.getType())) {
                    // End marker: the link is closed first, then the collected records are written
                    // to a file.
                    mXMTClientSDK.discnt(mac);

                    hideProgressDialog();
                    dealRecord();

                    ToastUtils.showShort("读取完成");
                } else {
                    // An unknown reply type ends the read, and records collected so far stay
                    // unsaved.
                    hideProgressDialog();
                    ToastUtils.showShort("获取失败，请重试");
                    mXMTClientSDK.discnt(mac);
                }
                break;
            }
        }
    }

    /**
     * 获取分包数据
     */
    private byte[] getBytesByIndex() {

        // Returns the packet at `indexPackage`, or null when there is no data or the index is past
        // the last packet. Every packet is 256 bytes except the last, which holds the remainder.
        if (allPackage == 0) {
            return null;
        }

        int startIndex = 0;
        int endIndex = 0;
        byte[] temData = null;

        // Example with 600 bytes (3 packets): index 0 copies bytes 0–255, index 1 copies bytes
        // 256–511, index 2 takes the last branch and copies 88 bytes, and index 3 returns null.
        if (allPackage > indexPackage + 1) {

            startIndex = (indexPackage) * ONE_PACKAGE_LENGTH;
            endIndex = (indexPackage + 1) * ONE_PACKAGE_LENGTH;
            temData = new byte[ONE_PACKAGE_LENGTH];

        } else if (allPackage == indexPackage + 1) {

            // The final packet runs to the end of `gjData`. For a 512-byte file, index 1 copies
            // exactly 256 bytes.
            startIndex = (indexPackage) * ONE_PACKAGE_LENGTH;
            endIndex = gjData.length;
            temData = new byte[gjData.length - (indexPackage) * ONE_PACKAGE_LENGTH];

        } else {
            return null;
        }

        // Copies into a new array each time, so `gjData` is never changed by packet building.
        System.arraycopy(gjData, startIndex, temData, 0, endIndex - startIndex);
        return temData;
    }

    /**
     * Writes the collected card logs as "userId:cardTime," entries into the cache directory on an
     * io thread.
     */
    private void dealRecord() {
        if (mCardLogList != null && mCardLogList.size() > 0) {
            showProgressDialog("保存记录中...");
            Observable.just("")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            // The file name carries the current date and minute.
                            // `createFileByDeleteOldFile` removes a file with the same name first,
                            // so two reads in the same minute keep only the second.
                            String dateString = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm")) + "_Log.txt";

                            File file = new File(FileUtils.getCacheDirectory(BlueCodeActivity.this, ""), dateString);
                            com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(file);
                            StringBuilder builder = new StringBuilder();
                            for (CardLog log : mCardLogList) {
                                builder.append(log.getUserId()).append(":").append(log.getCardTime()).append(",");
                            }
                            FileIOUtils.writeFileFromString(file, builder.toString());
                            return file.getAbsolutePath();
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String filePth) {
                            ToastUtils.showShort("保存成功");
                            hideProgressDialog();
                            // The list is cleared only after a successful write; on error it stays
                            // and the progress dialog is not hidden.
                            mCardLogList.clear();

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        } else {
            ToastUtils.showShort("没有记录要保存");
        }
    }


    /**
     * 蓝牙基本信息
     */
    public void showBluetoothInfo(NewBluetoothInfoEntity entity) {

        // `mac` is uppercased before the length check, so a null `mac` in a non-null entity would
        // throw.
        if (null == entity) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        final String[] info = new String[3];

        String macStr = entity.getMac().toUpperCase();
        String timeStr = entity.getTimeStr();

        // A 12-character address is shown as six pairs joined by colons. The time string is shown
        // in the same two-character pairs, taken without conversion.
        if (macStr.length() == 12) {

            StringBuffer buffer = new StringBuffer();
            buffer.append(macStr.substring(0, 2)).append(":")
                    .append(macStr.substring(2, 4)).append(":")
                    .append(macStr.substring(4, 6)).append(":")
                    .append(macStr.substring(6, 8)).append(":")
                    .append(macStr.substring(8, 10)).append(":")
                    .append(macStr.substring(10, 12));

            info[0] = "蓝牙MAC: " + buffer.toString();
            info[1] = "版本号为:" + entity.getVersinCode();
            info[2] = "设备时间:" + timeStr.substring(0, 2) + "年" + timeStr.substring(2, 4) + "月" + timeStr.substring(4, 6) + "日" + timeStr.substring(6, 8) + "时" + timeStr.substring(8, 10) + "分";
        } else {
            // With a malformed address, only the first line is filled; the version and time
            // entries stay null in the array passed to the sheet.
            info[0] = "蓝牙MAC: 空";
        }

        new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("蓝牙设备信息")
                .setCancelText("取消")
                .setOthers(info)
                .build()
                .show();
    }

    /**
     * 设置设备密码
     */
    private void sendPrivateScrit(String time) {
        // Echoes the device-supplied string in `msg` back as command 101700, the step between
        // "设置时间和密码" and "设置密码和时间后".
        PrivateScriteEntity infoU = new PrivateScriteEntity();//发送设置密码和时间后
        infoU.setPrivateScriteStr(time);
        String infoStrU = mGson.toJson(infoU);
        KLog.e("data=" + infoStrU);
        mXMTClientSDK.newWrite(mac, infoStrU, 101700);
    }

    /**
     * 给梯发
     */
    private void pswOpen() {
        // Requests floors 1 to 10 at once with command 102400.
        String floors = "";
        String[] floorStrs = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        StringBuilder builder = new StringBuilder();
        for (String floorStr : floorStrs) {
            builder.append(floorStr).append(",");
        }
        // Each floor is followed by a comma, and every comma then becomes a space, so the result
        // is "1 2 3 4 5 6 7 8 9 10 " with a trailing space.
        floors = builder.toString().replaceAll(",", " ");
        OpenElevatorEntity info = new OpenElevatorEntity();
        info.setBPsw("");
        info.setCellPsw("474249433001");
        info.setDoorType("01");
        info.setFloor(floors);
        info.setUserId("");
        String infoStr = mGson.toJson(info);
        mXMTClientSDK.newWrite(mac, infoStr, 102400);
    }

    /**
     * Every connect-based button sets `type` before connecting, because `onResponse` and
     * `noNewNotifyResutlt` read it later. The two QR buttons only draw a code image and use no
     * Bluetooth.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_reset, R.id.b_dev_update, R.id.b_dev_reset, R.id.b_init, R.id.b_open, R.id.b_blue_info, R.id.b_record, R.id.b_qrcode, R.id.set_qrcode})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.b_blue_info:

                type = 4;
                connectBluetooth();
                break;

            case R.id.b_reset://重置
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                // Clearing `mac` makes later `connectBluetooth` calls refuse until a device is
                // picked again.
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ivQrcode.setVisibility(View.GONE);
                ToastUtils.showShort("成功");
                break;

            case R.id.b_init: //初始化梯号
                type = 1;
                connectBluetooth();
                break;

            case R.id.b_open://开梯
                type = 2;
                connectBluetooth();
                break;
            case R.id.b_dev_reset://恢复出厂
                type = 5;
                connectBluetooth();
                break;
            case R.id.b_dev_update: //升级
                // `type` is set to 3 before a file is chosen, but connecting waits for a pick in
                // the sheet; cancelling leaves `type` at 3 without connecting.
                type = 3;
                Observable.just("")
                        .map(new Func1<String, List<File>>() {
                            @Override
                            public List<File> call(String s) {
                                // Gathers files whose names contain "bin" from both cache
                                // directories and merges the non-empty results; an empty merged
                                // list shows a toast instead of the sheet.
                                List<File> files = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCodeActivity.this), new FileFilter() {

                                    @Override
                                    public boolean accept(File file) {
                                        return file.getName().contains("bin");
                                    }
                                });

                                List<File> files1 = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCodeActivity.this, ""), new FileFilter() {

                                    @Override
                                    public boolean accept(File file) {
                                        return file.getName().contains("bin");
                                    }
                                });
                                List<File> files2 = new ArrayList<>();
                                if (files != null && !files.isEmpty())
                                    files2.addAll(files);
                                if (files1 != null && !files1.isEmpty())
                                    files2.addAll(files1);
                                return files2;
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
                                    AlertView.Builder builder = new AlertView.Builder();
                                    builder.setContext(BlueCodeActivity.this)
                                            .setStyle(AlertView.Style.ActionSheet)
                                            .setTitle("提示")
                                            .setMessage("请选择升级文件")
                                            .setCancelText("取消");

                                    List<String> stringList = new ArrayList<>();
                                    for (File file : files) {
                                        stringList.add(file.getName());
                                    }
                                    builder.setDestructive(stringList.toArray(new String[stringList.size()]));
                                    builder.setOnItemClickListener(new OnAlertItemClickListener() {

                                        @Override
                                        public void onItemClick(Object o, int position) { //点击时候方法
                                            // Position -1 is treated as no selection; any other
                                            // position indexes the same `files` list the names
                                            // were built from.
                                            if (position != -1) {
                                                mCurrentUpFile = files.get(position);
                                                connectBluetooth();
                                            }
                                        }
                                    });
                                    builder.build().show();
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

                break;
            case R.id.b_record: //获取记录
                type = 6;
                connectBluetooth();
                break;
            case R.id.b_qrcode: //二维码

                // The second-to-last argument is "1" followed by a number from 1 to 180000.
                // `nextInt(180000)` gives 0–179999, the modulo by 180000 leaves it unchanged, and
                // +1 shifts it.
                String qrcode = QRCodeUtil.createNewQRcode(
                        (new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())),
                        "5",
                        "1 2 3 4 5 6 7 8 9 10",
                        "01",
                        "474249433001",
                        "1",
                        "1",
                        "0501",
                        "1",
                        "1" + ((new Random().nextInt(180000) % (180000 - 1 + 1) + 1)),
                        "5");

                ivQrcode.setImageBitmap(MQRCode.createQRImage(qrcode.toUpperCase(), 550, 550));
                ivQrcode.setVisibility(View.VISIBLE);

                break;
            case R.id.set_qrcode: //设置二维码
                // Builds a second QR code from fixed arguments and shows it in the same image
                // view, replacing any earlier code.
                String qrcode0 = QRCodeUtil.produceQRCodeForNewRule(
                        "01",
                        "1",
                        "474249433001",
                        "9"
                );
                ivQrcode.setImageBitmap(MQRCode.createQRImage(qrcode0.toUpperCase(), 550, 550));
                ivQrcode.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Entry point for every device action. It needs Bluetooth on and a selected device, and the
     * SDK answers in `connectedResult`.
     */
    public void connectBluetooth() {
        if (mXMTClientSDK.isBluetoothOpened() && !"".equals(mac)) {
            showProgressDialog("开始连接设备");
            // Resetting the flag here gives each button press one automatic reconnect in
            // `connectedResult` or `onResponse`.
            reconnected = false;
            mXMTClientSDK.connect(mac);//连接指定蓝牙
        } else {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        }
    }

    @Override
    public void writerOnResponse(boolean isw) { //响应
    }

    @Override
    public void dealOver(boolean isDealOver) {
    }

    @Override
    public void closeNotifyOnResponse(boolean isClose) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan, drops the link and cancels the stored timers so their callbacks do not
        // touch a destroyed activity.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(mac);
        hideProgressDialog();
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed())
            rxSubscription1.unsubscribe();
        if (rxSubscription2 != null)
            rxSubscription2.unsubscribe();
    }

    /**
     * Called from the popup tap. The trimmed address becomes the target for every later SDK call,
     * while the label shows the untrimmed value.
     */
    public void showBlueInfo(String name, String macs) {
        mac = macs.trim();
        tvBlueInfo.setText("当前设备：" + name + " MAC：" + macs);
        connectingMacName = name.trim();
    }
}
