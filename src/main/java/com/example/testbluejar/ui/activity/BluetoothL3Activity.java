/*
 * Provides a test screen that scans for nearby BLE devices whose name contains "ID", lets the user
 * pick one from a popup list, and runs one of several operations against it through an
 * XMTClientSDK link. Each operation button sets type and calls connectBluetooth. connectedResult
 * then opens notifications, or schedules a delayed status check with at most one reconnect. On
 * success onResponse sends the write chosen by type and arms an 8-second watchdog.
 * noNewNotifyResutlt parses the JSON reply for the same type and either sends a follow-up write or
 * disconnects and hides the progress dialog.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.BlueMacEntity;
import com.example.testbluejar.entity.BluetoothBackEntity;
import com.example.testbluejar.entity.NewBluetoothBackEntity;
import com.example.testbluejar.entity.NewBluetoothInfoEntity;
import com.example.testbluejar.entity.OpenElevatorEntity;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.rxerrorhandler.handler.RetryWithDelay;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.PopBlueMacAdapter;
import com.example.testbluejar.util.AdvanceDecoration;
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
import rx.schedulers.Schedulers;

@SuppressLint("Registered")
public class BluetoothL3Activity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {
    /**
     * Delay in milliseconds before a fetched connect status is acted on, also passed to
     * RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;
    /**
     * Sent as the cell password in pswOpen; the time-order writes use the same literal inline.
     */
    private static final String PSW="474249433001";
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    private CustomPopWindow mListPopWindow;
    private View contentView;
    private PopBlueMacAdapter lAdapter;
    private XMTClientSDK mXMTClientSDK;
    /**
     * Address of the selected device; the empty string means none is selected and blocks
     * connectBluetooth and the reconnect paths. Set by showBlueInfo, cleared by the reset button.
     */
    private String mac = "";
    /**
     * Trimmed name of the selected device; the open operation writes its command only when this
     * contains "ID".
     */
    private String connectingMacName = "";
    /**
     * Operation chosen by the last button: 1 init, 2 open, 4 read info, 5 records, 6 sync.
     * onResponse picks the write by it and noNewNotifyResutlt picks how to read the reply, so a
     * change mid-operation makes the reply be read as the new operation's.
     */
    private int type=0;
    /**
     * Delayed connect-status check started by connectedResult or by a failed onResponse.
     */
    private Subscription rxSubscription1;
    /**
     * Watchdog armed by onResponse; each new arm cancels the previous one.
     */
    private Subscription rxSubscription2;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Phone address placed in the sync record; the radio group rewrites it as "FF:FF:" followed by
     * the checked button's text.
     */
    private String kakouMac = "FF:FF:94:02:C9:6C";
    /**
     * Reset to false when an operation's write is sent and set to true by any reply; the watchdog
     * reads it to decide failure.
     */
    private boolean resposeSucceed=false;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_l3);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar).setTitleText("L3")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightText("搜索蓝牙")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Scanning needs BLE support; without it nothing else in this handler
                        // runs.
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        // Clears the previous scan's rows so onDeviceFounded starts from an empty
                        // list.
                        if (lAdapter != null) {
                            lAdapter.setNewData(null);
                        }
                        // Built on the first press and reused after that; contentView is already
                        // inflated, because initPopRecyclerview runs in onCreate.
                        if (mListPopWindow == null) {
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BluetoothL3Activity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f)
                                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        }
                        mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                        mXMTClientSDK.searchDevice();
                    }
                });
        mGson = new Gson();
        RxPermissions rxPermissions = new RxPermissions(this);
        // The request emits a single Boolean for the whole set. False only shows a toast and does
        // not block the rest of the screen, and errors are ignored.
        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN)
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
        // The SDK and the adapter are created here, before any click handler or scan callback can
        // reach mXMTClientSDK or lAdapter.
        initBlueLister();
        initPopRecyclerview();
        ((RadioGroup) findViewById(R.id.rg_kakou_mac)).check(R.id.rb_kakou_mac1);
        ((RadioGroup) findViewById(R.id.rg_kakou_mac)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // check() runs before this listener is attached, so kakouMac keeps its initial
                // value until the user picks another button.
                switch (i) {
                    case R.id.rb_kakou_mac1:
                        kakouMac = "FF:FF:" + ((RadioButton) radioGroup.findViewById(R.id.rb_kakou_mac1)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac2:
                        kakouMac = "FF:FF:" + ((RadioButton) radioGroup.findViewById(R.id.rb_kakou_mac2)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac3:
                        kakouMac = "FF:FF:" + ((RadioButton) radioGroup.findViewById(R.id.rb_kakou_mac3)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac4:
                        kakouMac = "FF:FF:" + ((RadioButton) radioGroup.findViewById(R.id.rb_kakou_mac4)).getText().toString();
                        break;
                }
                KLog.e("onCheckedChanged kakouMac = " + kakouMac);
            }
        });
    }

    /**
     * Inflates the scan-result popup and sets up its list adapter, which onDeviceFounded fills.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView rv = contentView.findViewById(R.id.rv_blue_mac);
        Button bcancle = contentView.findViewById(R.id.b_cancle);
        bcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the list and stops the scan.
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        rv.setAdapter(lAdapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(lAdapter.getItem(position).getMacAdr());
                showBlueInfo(lAdapter.getItem(position).getMacName(), lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();
                mListPopWindow.dissmiss();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop scanning, drop the link and cancel the pending retry and watchdog, so that no
        // callback touches this activity after it is destroyed.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(mac);
        hideProgressDialog();
        if (rxSubscription1 != null && !rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
        if (rxSubscription2 != null) {
            rxSubscription2.unsubscribe();
        }
    }

    /**
     * Intent that starts this screen from another context.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BluetoothL3Activity.class);
    }

    /**
     * Creates the SDK with Conf.KEY and registers this activity for its connect, notify and scan
     * callbacks.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    @Override
    public void connectedResult(Boolean connectStatus, String blueMac) {
        showProgressDialog("正在连接");
        if (connectStatus) {
            mXMTClientSDK.openNotify(mac);
        } else {
            // Observable.just calls getConnectStatus(mac) at once on the calling thread.
            // subscribeOn(io) therefore does not move that call, and a re-subscription replays the
            // same value instead of querying again. The answer is acted on after WATI_TIME.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Any status other than 2 with a device selected tries connect again,
                            // once. Status 2, an empty mac or a second failure ends the attempt
                            // with a toast and a disconnect.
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
                            // An error in the status chain ends the attempt the same way as a
                            // second failure.
                            hideProgressDialog();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });
        }
    }

    @Override
    public void closeNotifyOnResponse(boolean success) {
    }

    /**
     * Writes command 101800 with an empty payload; the open flow sends it before disconnecting
     * after a failed reply.
     */
    public void sendCloseBlueOrder() {
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    @Override
    public void onResponse(boolean success) {
        if (!success) {
            // Kept in rxSubscription1 too, so onDestroy can cancel it.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Same rule as connectedResult: at most one reconnect per button
                            // press, and only while a device is selected and the status is not
                            // connected.
                            if (integer != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                reconnected = true;
                                showProgressDialog("正在连接");
                                mXMTClientSDK.connect(mac);
                            } else {
                                hideProgressDialog();
                                mXMTClientSDK.stopSearch();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);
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
            showProgressDialog("正在传输数据...");
            // Cleared before the write, so that only a reply arriving after this point can stop
            // the watchdog's failure path.
            resposeSucceed=false;
            switch (type) {
                case 2:
                    // The open command goes only to devices whose name contains "ID". Otherwise
                    // nothing is written and the watchdog later reports failure.
                    if (connectingMacName.contains("ID")) {
                        pswOpen();//密码开梯
                    }
                    break;
                case 1:
                    // Init writes the time order (101600) with fixed password, ShanQu, TiHao and
                    // Menjin values; its reply is handled under case 1 of noNewNotifyResutlt.
                    TimeOrderEntity lTimeOrderEntity = new TimeOrderEntity();
                    lTimeOrderEntity.setPsw("474249433001");
                    lTimeOrderEntity.setShanQu(9);
                    lTimeOrderEntity.setTiHao(4);
                    lTimeOrderEntity.setMenjin(0);
                    String lJson = mGson.toJson(lTimeOrderEntity);
                    mXMTClientSDK.newWrite(mac, lJson, 101600);//写，校时同时设置开梯翼
                    break;
                case 4:
                    mXMTClientSDK.newWrite(mac, "", 101400);//发送读取数据意思
                    break;
                case 6://同步卡权限
                    // Sync sends a single Register built from fixed values plus kakouMac and the
                    // current time, through tongBuWrite instead of newWrite.
                    List<Register> regList = new ArrayList<>();
                    Register lRegister = new Register();
                    lRegister.PhoneMac = kakouMac;
                    lRegister.floors = "1 2 4";
                    lRegister.isSjxz = true;//随机选则
                    lRegister.isDirect = true;//是否直达
                    lRegister.isManager = true;//是否管理员
                    lRegister.yxqStart = "20161222000000";//yyyyMMddHHmmss
                    lRegister.yxqEnd = "20991222000000";
                    // Colons are stripped to give HHmm: "00:00" becomes "0000" and "23:50" becomes
                    // "2350".
                    lRegister.timeStart = "00:00".replace(":", "");//HHmm
                    lRegister.timeEnd = "23:50".replace(":", "");
                    lRegister.weeks = "01111111";
                    lRegister.roomnum = "0401";
                    // getFormatUTCTime gives 16 characters: 14 of date-time followed by 2 of
                    // weekday.
                    lRegister.UTCTime = getFormatUTCTime();//yyyyMMddHHmmss + 星期
                    lRegister.note = "";
                    lRegister.setType(100200);
                    regList.add(lRegister);
                    mXMTClientSDK.tongBuWrite(mac, regList);
                    break;
                default:
                    break;
            }
            // Cancelling the previous watchdog keeps only one timer running, so an earlier
            // operation's timeout cannot fire during this one.
            if (rxSubscription2 != null) {
                rxSubscription2.unsubscribe();
            }
            // After 8 seconds with no reply the link is dropped and a failure toast shown; if any
            // reply arrived meanwhile, nothing happens.
            rxSubscription2 = Observable.just(mac).delay(8, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!resposeSucceed) {
                                mXMTClientSDK.discnt(mac);
                                hideProgressDialog();
                                Toast.makeText(BluetoothL3Activity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error still drops the link and hides the dialog, but shows no
                            // toast.
                            mXMTClientSDK.discnt(mac);
                            hideProgressDialog();
                            throwable.printStackTrace();
                        }
                    });
        }

    }
    /**
     * Returns the current local time as yyyyMMddHHmmss followed by a two-digit weekday code. The
     * calendar is set from getDateLng on that string, which falls back to the current time when
     * parsing fails.
     */
    private String getFormatUTCTime() {
        String lString = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        long dateLng = getDateLng(lString, "yyyy-MM-dd HH:mm:ss");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateLng);
        // Sunday maps to "07", Monday to "01" and so on
        String[] regWeek = new String[]{"07", "01", "02", "03", "04", "05", "06"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one; a Wednesday
        // gives 4, index 3, code "03".
        return lString + regWeek[instance.get(Calendar.DAY_OF_WEEK) - 1];
    }
    /**
     * Parses strTime with formatType and returns epoch milliseconds. Any exception from parsing,
     * including a null or non-matching strTime, gives the current time instead.
     */
    public static long getDateLng(String strTime, String formatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        long dateLng = 0;
        try {
            dateLng = sdf.parse(strTime).getTime();
        } catch (Exception e) {
            dateLng = System.currentTimeMillis();
        }
        return dateLng;

    }

    @Override
    public void onDeviceFounded(SearchResult device) {
        if (device.getName().contains("ID")) {
            List<BlueMacEntity> lData = lAdapter.getData();
            List<BlueMacEntity> lData1 = new ArrayList<>();
            BlueMacEntity lBlueMacEntity = new BlueMacEntity();
            lBlueMacEntity.setMacAdr(device.getAddress());
            lBlueMacEntity.setMacName(device.getName());
            lData1.add(lBlueMacEntity);
            if (lData == null || lData.size() == 0) {
                lAdapter.setNewData(lData1);
            } else {
                boolean isAdd = true;
                for (BlueMacEntity aLData : lData) {
                    if (device.getAddress().equals(aLData.getMacAdr())) {
                        isAdd = false;
                    }
                }
                if (isAdd) lAdapter.addData(lData1);
            }
        }
    }

    @Override
    public void onSearchStarted() {
    }

    @Override
    public void onSearchStopped() {
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
    }

    @Override
    public void onNotifyResult(Register notifyResult) {

    }

    @Override
    public void noNewNotifyResutlt(String result) {
        resposeSucceed=true;
        switch (type) {
            case 2:
                // Open flow: with code "0" the reply type decides the step. "设置时间和密码" sends the
                // private script, "设置密码和时间后" sends the open command, and any other type counts as
                // opened.
                BluetoothBackEntity lEntity = mGson.fromJson(result, BluetoothBackEntity.class);
                KLog.e("lEntity-->tojson=" + mGson.toJson(lEntity));
                if (lEntity != null) {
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
                        // Code "1" ends the attempt with a disconnect and no toast.
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    } else if ("7".equals(lEntity.getCode())) {
                        // Code "7" sends the same time order as the init operation; since type is
                        // unchanged, its reply is read under case 2 again.
                        TimeOrderEntity lTimeOrderEntity = new TimeOrderEntity();
                        lTimeOrderEntity.setPsw("474249433001");
                        lTimeOrderEntity.setShanQu(9);
                        lTimeOrderEntity.setTiHao(4);
                        lTimeOrderEntity.setMenjin(0);
                        String lJson = mGson.toJson(lTimeOrderEntity);
                        mXMTClientSDK.newWrite(mac, lJson, 101600);//写，校时同时，开梯翼
                    } else {
                        // Any other code ends with the close command and then a disconnect.
                        sendCloseBlueOrder(); //发送蓝牙断开的命令
                        mXMTClientSDK.discnt(mac);
                        ToastUtils.showShort("操作失败");
                        hideProgressDialog();
                    }
                } else {
                    // Gson returns null for an empty reply, which ends the same way as an unknown
                    // code.
                    sendCloseBlueOrder(); //发送蓝牙断开的命令
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                }
                break;
            case 1:
                NewBluetoothBackEntity lNewBluetoothBackEntity = mGson.fromJson(result, NewBluetoothBackEntity.class);
                // Init flow: "设置时间和密码" is answered with a 101700 write carrying msg as the private
                // script, and "设置密码和时间后" ends with a success toast. A null result or a code other
                // than "0" fails.
                if (null != lNewBluetoothBackEntity && "0".equals(lNewBluetoothBackEntity.getCode())) {
                    if (lNewBluetoothBackEntity.getType().equals("设置时间和密码")) {
                        PrivateScriteEntity lPrivateScriteEntity = new PrivateScriteEntity();
                        lPrivateScriteEntity.setPrivateScriteStr(lNewBluetoothBackEntity.getMsg());
                        String json = mGson.toJson(lPrivateScriteEntity);
                        mXMTClientSDK.newWrite(mac, json, 101700);//写，设置密码和时间
                    } else if (lNewBluetoothBackEntity.getType().equals("设置密码和时间后")) {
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
            case 4:
                // The link is dropped before parsing; showBluetoothInfo copes with a null entity.
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                NewBluetoothInfoEntity lBluetoothInfoEntity = mGson.fromJson(result, NewBluetoothInfoEntity.class);
                showBluetoothInfo(lBluetoothInfoEntity);
                break;
            case 6:
                // Sync shows the device's msg on success and on failure, using "操作失败" only when
                // the parse gives null.
                hideProgressDialog();
                NewBluetoothBackEntity entity = mGson.fromJson(result, NewBluetoothBackEntity.class);
                if (null != entity && "0".equals(entity.getCode())) {
                    ToastUtils.showShort(entity.getMsg());
                    mXMTClientSDK.discnt(mac);
                } else {
                    ToastUtils.showShort(null == entity ? "操作失败" : entity.getMsg());
                    mXMTClientSDK.discnt(mac);
                }
                break;
        }
    }
    /**
     * Formats the device info into up to three lines for an action sheet; getMac must not return
     * null.
     */
    public void showBluetoothInfo(NewBluetoothInfoEntity entity) {
        if (entity == null) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        final String[] lStrings = new String[3];

        String mac = entity.getMac().toUpperCase();
        String timeStr = entity.getTimeStr();
        // A 12-character mac gets a colon after every two characters: "AABBCCDDEEFF" becomes
        // "AA:BB:CC:DD:EE:FF".
        if (mac.length() == 12) {
            lStrings[0] = "蓝牙MAC: " + new StringBuffer().append(mac.substring(0, 2)).append(":")
                    .append(mac.substring(2, 4)).append(":")
                    .append(mac.substring(4, 6)).append(":")
                    .append(mac.substring(6, 8)).append(":")
                    .append(mac.substring(8, 10)).append(":")
                    .append(mac.substring(10, 12)).toString();
            lStrings[1] = "版本号为:" + entity.getVersinCode();
            // timeStr is read as five two-digit fields (year, month, day, hour, minute), so it
            // needs at least 10 characters; "0102030405" shows as 01年02月03日04时05分.
            lStrings[2] = "设备时间:" + timeStr.substring(0, 2) + "年"
                    + timeStr.substring(2, 4) + "月"
                    + timeStr.substring(4, 6) + "日"
                    + timeStr.substring(6, 8) + "时"
                    + timeStr.substring(8, 10) + "分";
        } else {
            // Without a 12-character mac only the first line is set, and the version and time
            // entries stay null.
            lStrings[0] = "蓝牙MAC: 空";

        }

        new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("蓝牙设备信息")
                .setCancelText("取消")
                .setOthers(lStrings)
                .build()
                .show();
    }
    /**
     * Wraps msg from the device's reply as the private script and writes it with code 101700.
     */
    private void sendPrivateScrit(String msg) {
        PrivateScriteEntity lPrivateScriteEntity = new PrivateScriteEntity();
        lPrivateScriteEntity.setPrivateScriteStr(msg);
        String data = mGson.toJson(lPrivateScriteEntity);
        KLog.e("data=" + data);
        mXMTClientSDK.newWrite(mac, data, 101700);   //写，设置时间和密码
    }

    /**
     * Builds the open command with PSW as the cell password, door type "01" and floors 1 to 10.
     * Replacing each comma with a space turns "1,2,...,10," into "1 2 ... 10 " with a trailing
     * space.
     */
    private void pswOpen() {
        OpenElevatorEntity lOpenElevatorEntity = new OpenElevatorEntity();
        lOpenElevatorEntity.setBPsw("");
        lOpenElevatorEntity.setCellPsw(PSW);
        lOpenElevatorEntity.setDoorType("01");
        String lEvator="1,2,3,4,5,6,7,8,9,10,";
        String lS = lEvator.replaceAll(",", " ");
        lOpenElevatorEntity.setFloor(lS);
        lOpenElevatorEntity.setUserId("");
        String json = mGson.toJson(lOpenElevatorEntity);
        mXMTClientSDK.newWrite(mac, json, 102400);   //写，开梯
    }

    @Override
    public void dealOver(boolean success) {
    }

    @Override
    public void onLadderNotifyResult(CardLog log) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean success) {

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_init, R.id.b_open, R.id.b_reset, R.id.b_blue_record,R.id.b_blue_info,R.id.b_sync})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.b_blue_info:
                type = 4;
                connectBluetooth();
                break;
            case R.id.b_sync:
                type=6;
                connectBluetooth();
                break;
            case R.id.b_blue_record:
                type=5;
                Toast.makeText(this, "暂不支持记录获取", Toast.LENGTH_SHORT).show();
                break;
            case R.id.b_reset:
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ToastUtils.showShort("成功");
                break;
            case R.id.b_open:
                type=2;
                connectBluetooth();
                break;
            case R.id.b_init:
                type=1;
                connectBluetooth();
                break;
        }
    }

    /**
     * Refuses when Bluetooth is off or no device is selected. Otherwise it shows a dialog and
     * connects, and the outcome arrives in connectedResult.
     */
    public void connectBluetooth() {
        if (!mXMTClientSDK.isBluetoothOpened() || "".equals(mac)) {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        } else {
            showProgressDialog("开始连接设备");
            reconnected = false;
            mXMTClientSDK.connect(mac);
        }
    }

    /**
     * Stores the trimmed address and name as the target; the label shows the address untrimmed, as
     * given.
     */
    public void showBlueInfo(String name, String mac1) {
        mac = mac1.trim();
        tvBlueInfo.setText("当前设备：" + name + " MAC：" + mac1);
        connectingMacName = name.trim();
    }

    @Override
    public void writerOnResponse(boolean success) {

    }
}
