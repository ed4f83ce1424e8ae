/*
 * Drives one Bluetooth LE device from a screen of buttons: it scans for devices, lets the user
 * pick one, then connects, sends one read or write command, shows the reply and disconnects. The
 * picked address is kept in mac. Each button stores a command number in type (and, for settings, a
 * chosen value in checkType) before calling connectBluetooth. The client's callbacks then move
 * through connectedResult and onResponse, which sends the command for the current type, to
 * noNewNotifyResutlt, which decodes the JSON reply. The fields type, checkType, mac, reconnected
 * and resposeSucceed are shared across these callbacks. Two Rx subscriptions handle the delayed
 * reconnect check and the reply timeout.
 */
package com.example.testbluejar.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.BlueMacEntity;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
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
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.SZNewBackEntity;
import com.inuker.bluetooth.library.search.SearchResult;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity that registers itself as the scan, connect and notify listener of one XMTClientSDK
 * instance; every device callback lands here and is routed by the current value of type.
 */
@SuppressLint("Registered")
public class SZ20008BlueActivity extends BaseActivity implements XMTClientSDK.BleScanLister,
        XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister,XMTClientSDK.BleWriteLister,XMTClientSDK.BleNotifyLister {

    private static final String PSW = "474249433001";
    /**
     * Wait in milliseconds before a failed link is retried; also passed to RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;
    /**
     * Address of the selected device, trimmed by showBlueInfo; the empty string means nothing is
     * selected, which connectBluetooth rejects and the reconnect checks treat as a stop signal.
     */
    private String mac = "";
    /**
     * Trimmed display name of the selected device, set together with mac and cleared with it by
     * the reset button.
     */
    private String connectingMacName = "";

    /**
     * Created in initBlueLister during onCreate; the click handlers and callbacks below assume it
     * is non-null.
     */
    private XMTClientSDK mXMTClientSDK;
    /**
     * Built lazily on the first search click and reused afterwards, so contentView is attached to
     * only one popup.
     */
    private CustomPopWindow mListPopWindow;
    /**
     * Inflated once in initPopRecyclerview and handed to the popup builder on the first search
     * click.
     */
    private View contentView;
    private PopBlueMacAdapter lAdapter;
    private AlertView otherTipAlertView;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;

    /**
     * Odd numbers 1 to 15 are reads started by a plain click; even numbers 2 to 16 are writes
     * started by a long click. Each odd/even pair shares one reply branch in noNewNotifyResutlt.
     */
    private int type = 0;//标记具体操作，并决定设备回复后的提示
    private Gson mGson;

    /**
     * rxSubscription1 holds the delayed connection-status check after a failed link;
     * rxSubscription2 holds the 8-second reply timeout. Both are cancelled in onDestroy.
     */
    private Subscription rxSubscription1,rxSubscription2;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Cleared just before a command is sent and set by any reply, so the 8-second timer in
     * onResponse can tell whether the device answered.
     */
    private boolean resposeSucceed = false;
    /**
     * Value sent by the write commands, chosen in one of the alert sheets just before
     * connectBluetooth runs.
     */
    private  int checkType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView so that mRlTitlebar and tvBlueInfo exist
        // before the title bar is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_sz_20008);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar)
                .setTitleText("SZ2000")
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
                        // The search click checks BLE support first. It turns the adapter on if
                        // needed, empties the old list so stale devices vanish, shows the popup
                        // under the title bar and starts the scan. Found devices arrive in
                        // onDeviceFounded.
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        if (lAdapter!=null) {
                            lAdapter.setNewData(null);
                        }
                        // The popup is built only once; later clicks reuse it with the same
                        // contentView.
                        if (mListPopWindow==null) {
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(SZ20008BlueActivity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f) // 控制亮度
                                    .size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        }
                        mListPopWindow.showAsDropDown(mRlTitlebar,0, 10);
                        mXMTClientSDK.searchDevice();
                    }
                });
        mGson = new Gson();
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one combined Boolean for the whole request, true only when every
        // listed permission is granted, so a single toast covers any refusal.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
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
        // initBlueLister creates the client the title-bar handlers use, and initPopRecyclerview
        // inflates contentView, which the first search click needs.
        initBlueLister();
        initPopRecyclerview();
        initBtnLister();
    }

    /**
     * Wires eight button pairs plus reset. A click sets an odd type and connects at once. A long
     * click sets the even type and opens a chooser that sets checkType and then connects. The
     * exception is the time button, whose long click connects directly, because case 12 sends the
     * phone's clock, not a chosen value.
     */
    private void initBtnLister() {
        View showViewBtn = findViewById(R.id.b_show_view);
        showViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                connectBluetooth();
            }
        });
        showViewBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 2;
                otherTipsAlert("英文","中文");
                return true;
            }
        });
        View soundOnBtn = findViewById(R.id.b_sound_on);
        soundOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                connectBluetooth();
            }
        });
        soundOnBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 4;
                otherTipsAlert("关","开");
                return true;
            }
        });
        View upScreenBtn = findViewById(R.id.b_up_screen);
        upScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 5;
                connectBluetooth();
            }
        });
        upScreenBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 6;
                // Brightness write offers ten levels; the chosen position 0 to 9 becomes checkType
                // unchanged.
                other9TipsAlert();
                return true;
            }
        });
        View showModeBtn = findViewById(R.id.b_show_mode);
        showModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 7;
                connectBluetooth();
            }
        });
        showModeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 8;
                // Mode positions 0 to 2 are shifted to checkType 1 to 3 by other3TipsAlert.
                other3TipsAlert("mode1","mode2","mode3");
                return true;
            }
        });
        View showProBtn = findViewById(R.id.b_show_pro);
        showProBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 9;
                connectBluetooth();
            }
        });
        showProBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 10;
                otherTipsAlert("关","开");
                return true;
            }
        });
        View upDateBtn = findViewById(R.id.b_up_date);
        upDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 11;
                connectBluetooth();
            }
        });
        upDateBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 12;
                connectBluetooth();
                return true;
            }
        });
        View updateSoundBtn = findViewById(R.id.b_update_sound);
        updateSoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 13;
                connectBluetooth();
            }
        });
        updateSoundBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 14;
                other9TipsAlert();
                return true;
            }
        });
        View updateTextOriBtn = findViewById(R.id.b_update_text_ori);
        updateTextOriBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 15;
                connectBluetooth();
            }
        });
        updateTextOriBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                type = 16;
                // Direction positions 0 to 3 become checkType 1 to 4, matching the 1 to 4 codes
                // decoded for cases 15 and 16.
                other4TipsAlert("从左到右", "从右到左", "从上到下", "从下到上");
                return true;
            }
        });
        findViewById(R.id.b_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnects only when a device is selected, then clears the selection so later
                // button presses are refused until a new device is picked.
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ToastUtils.showShort("成功");
            }
        });
    }

    /**
     * Builds the device list shown in the search popup. Cancel closes it and stops scanning.
     * Tapping a row records that device through showBlueInfo, then stops the scan and closes the
     * popup.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_blue_mac);
        Button btnCancle = contentView.findViewById(R.id.b_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new AdvanceDecoration(this,LinearLayoutManager.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        recyclerView.setAdapter(lAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's name and address come from the adapter at the tapped position; the
                // address becomes mac for every later command.
                showBlueInfo(lAdapter.getItem(position).getMacName(),lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();
                mListPopWindow.dissmiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop scanning, drop the link and the pending subscriptions, so the reply timeout cannot
        // fire into a destroyed activity.
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(mac);
        hideProgressDialog();
        if (rxSubscription1!=null&&!rxSubscription1.isUnsubscribed()) {
            rxSubscription1.unsubscribe();
        }
        if (rxSubscription2!=null) {
            rxSubscription2.unsubscribe();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SZ20008BlueActivity.class);
    }

    private void initBlueLister() {
        // The client is built with Conf.KEY; only the connect, notify and scan listeners are
        // registered here.
        mXMTClientSDK = new XMTClientSDK(this,Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    @Override
    public void connectedResult(Boolean isConnected, String statusString) {
        showProgressDialog("正在连接");
        if (isConnected) {
            mXMTClientSDK.openNotify(mac);
        }else {
            // Observable.just reads getConnectStatus when the chain is built; delay postpones
            // delivery by 2000 ms, and subscribeOn/observeOn make the callback run on the main
            // thread so it can touch dialogs and toasts.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Reconnect once, only while the status is not 2 and a device is still
                            // selected. Reset clears mac, which ends this path. Otherwise give up
                            // and disconnect.
                            if (integer!=BluetoothProfile.STATE_CONNECTED&&!"".equals(mac)&&!reconnected) {
                                reconnected = true;
                                mXMTClientSDK.connect(mac);
                            }else {
                                hideProgressDialog();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Any error in the delayed chain ends the attempt the same way as a final
                        // failure: dialog hidden, toast shown, link dropped.
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });
        }
    }

    @Override
    public void onResponse(boolean isReady) {

        if (!isReady) {
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if (integer!=BluetoothProfile.STATE_CONNECTED&&!"".equals(mac)&&!reconnected) {
                                reconnected = true;
                                // The dialog is shown again because a reconnect restarts the flow
                                // through connectedResult.
                                showProgressDialog("正在连接");
                                mXMTClientSDK.connect(mac);
                            }else {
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
        }else {
            showProgressDialog("正在传输数据...");
            // Cleared before sending so a reply from an earlier command cannot satisfy the new
            // timer.
            resposeSucceed = false;
            // A type outside 1 to 16 sends nothing, but the timer below still runs and reports
            // failure after 8 seconds.
            switch (type) {
                case 1:
                    mXMTClientSDK.sendShowLanguage(mac);
                    break;
                case 2://设置语言
                    mXMTClientSDK.sendSetLanguage(checkType,mac);
                    break;
                case 3:
                    mXMTClientSDK.sendShowSoundCheck(mac);
                    break;
                case 4://开机检测声音
                    mXMTClientSDK.sendSetSoundCheck(checkType,mac);
                    break;
                case 5:
                    //亮度
                    mXMTClientSDK.sendShowScreen(mac);
                    break;
                case 6:
                    mXMTClientSDK.sendSetScreen(checkType,mac);
                    break;
                case 7:
                    mXMTClientSDK.sendShowScreenMode(mac);
                    break;
                case 8:
                    mXMTClientSDK.sendSetScreenMode(checkType,mac);
                    break;
                case 9:
                    mXMTClientSDK.sendShowDemo(mac);
                    break;
                case 10:
                    mXMTClientSDK.sendSetDemo(checkType,mac);
                    break;
                case 11:
                    mXMTClientSDK.sendShowTime(mac);
                    break;
                case 12:
                    // Seconds since the epoch, for example 1234567890123 ms / 1000 = 1234567890;
                    // the reply branch for cases 11 and 12 multiplies by 1000 to get milliseconds
                    // back.
                    long time = System.currentTimeMillis()/1000;
                    mXMTClientSDK.sendSetTime(time,mac);
                    break;
                case 13:
                    mXMTClientSDK.sendShowSound(mac);
                    break;
                case 14:
                    mXMTClientSDK.sendSetSound(checkType,mac);
                    break;
                case 15:
                    mXMTClientSDK.sendShowTextLine(mac);
                    break;
                case 16:
                    mXMTClientSDK.sendSetTextLine(checkType,mac);
                    break;
            }
            // Cancelling the previous timer keeps only one timeout pending, so an old timer cannot
            // disconnect a newer command.
            if (rxSubscription2!=null) {
                rxSubscription2.unsubscribe();
            }
            // Fires once after 8 seconds on the main thread; if resposeSucceed is still false it
            // drops the link and reports failure, otherwise it does nothing because the reply
            // handler has already disconnected.
            rxSubscription2 = Observable.just(mac)
                    .delay(8, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!resposeSucceed) {
                                mXMTClientSDK.discnt(mac);
                                hideProgressDialog();
                                Toast.makeText(SZ20008BlueActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mXMTClientSDK.discnt(mac);
                            hideProgressDialog();
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void onSearchStarted() {

    }

    @Override
    public void onDeviceFounded(SearchResult device) {

        // The name is used without a null check, so the filter relies on the scan result carrying
        // a name.
        if (device.getName().contains("ID")) {
            List<BlueMacEntity> oldList = lAdapter.getData();
            List<BlueMacEntity> newList = new ArrayList<>();
            boolean addDevice = true;
            BlueMacEntity macEntity = new BlueMacEntity();
            macEntity.setMacAdr(device.getAddress());
            macEntity.setMacName(device.getName());
            newList.add(macEntity);
            if (oldList==null||oldList.size()==0) {
                lAdapter.setNewData(newList);
            }else {
                // Duplicates are matched by address only, so a device that changes its name is
                // still listed once.
                for (BlueMacEntity macEntity1:oldList) {
                    if (device.getAddress().equals(macEntity1.getMacAdr())) {
                        addDevice = false;
                        break;
                    }
                }
                if (addDevice) {
                    lAdapter.addData(newList);
                }
            }
        }


    }

    @Override
    public void onSearchStopped() {
        // Scan end and cancel both only hide the progress dialog; the popup list stays as filled.
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
    }

    @Override
    public void noNewNotifyResutlt(String value) {
        resposeSucceed = true;
        switch (type) {
            case 1:
            case 2:
                SZNewBackEntity entity = mGson.fromJson(value, SZNewBackEntity.class);
                // For the language pair, nextCode "1" shows the Chinese label and any other value
                // shows the English one; the sound-check and demo pairs read "1" as on in the same
                // way.
                if ("1".equals(entity.getCode())) {
                    if ("1".equals(entity.getNextCode())) {
                        ToastUtils.showShort("中文");
                    }else {
                        ToastUtils.showShort("英文");
                    }
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 3:
            case 4:
                SZNewBackEntity soundEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(soundEntity.getCode())) {
                    if ("1".equals(soundEntity.getNextCode())) {
                        ToastUtils.showShort("开启");
                    }else {
                        ToastUtils.showShort("关闭");
                    }
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 5:
            case 6:
                SZNewBackEntity screenEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(screenEntity.getCode())) {
                    // Brightness, mode and sound replies show nextCode as it arrives, without
                    // mapping.
                    ToastUtils.showShort("亮度 " + screenEntity.getNextCode());
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 7:
            case 8:
                SZNewBackEntity modeEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(modeEntity.getCode())) {
                    ToastUtils.showShort("模板 " + modeEntity.getNextCode());
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 9:
            case 10:
                SZNewBackEntity proEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(proEntity.getCode())) {
                    if ("1".equals(proEntity.getNextCode())) {
                        ToastUtils.showShort("开");
                    }else {
                        ToastUtils.showShort("关");
                    }
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 13:
            case 14:
                SZNewBackEntity updateSoundEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(updateSoundEntity.getCode())) {
                    ToastUtils.showShort("声音 " + updateSoundEntity.getNextCode());
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 15:
            case 16:
                SZNewBackEntity updateTextOriEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(updateTextOriEntity.getCode())) {
                    // nextCode 1 to 4 names the four directions offered in other4TipsAlert; any
                    // other number shows no toast but still disconnects, and a non-numeric value
                    // makes parseInt throw out of this callback.
                    switch (Integer.parseInt(updateTextOriEntity.getNextCode())) {
                        case 1:
                            ToastUtils.showShort("文字方向 从左到右");
                            break;
                        case 2:
                            ToastUtils.showShort("文字方向 从右到左");
                            break;
                        case 3:
                            ToastUtils.showShort("文字方向 从上到下");
                            break;
                        case 4:
                            ToastUtils.showShort("文字方向 从下到上");
                            break;
                    }
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
            case 11:
            case 12:
                SZNewBackEntity updateEntity = mGson.fromJson(value, SZNewBackEntity.class);
                if ("1".equals(updateEntity.getCode())) {
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // nextCode is seconds since the epoch: "1234567890" × 1000 gives 1234567890000
                    // ms, formatted as yyyy-MM-dd HH:mm in the default time zone.
                    long time = Long.parseLong(updateEntity.getNextCode()) * 1000l;
                    String timeStr = TimeUtils.millis2String(time, sdf);
                    ToastUtils.showShort("时间 " + timeStr);
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
                break;
        }

    }

    @Override
    public void dealOver(boolean isOver) {

    }

    @Override
    public void closeNotifyOnResponse(boolean b) {

    }

    /**
     * Starts every command. It refuses if Bluetooth is off or no device is selected. Otherwise it
     * clears reconnected so this press gets one fresh retry, shows progress and connects; the
     * result arrives in connectedResult.
     */
    public void connectBluetooth() {
        if (!mXMTClientSDK.isBluetoothOpened() || "".equals(mac)) {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
            return;
        }
        showProgressDialog("开始连接设备");
        reconnected = false;
        mXMTClientSDK.connect(mac);
    }

    public void showBlueInfo(String macName,String macAdr) {
        // The address is trimmed before storing because the connect, send and disconnect calls use
        // mac as given; the label shows the untrimmed values.
        mac = macAdr.trim();
        tvBlueInfo.setText("当前设备：" + macName + " MAC：" + macAdr);
        connectingMacName = macName.trim();
    }

    @Override
    public void onLadderNotifyResult(CardLog mCardLog) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean b) {

    }

    @Override
    public void writerOnResponse(boolean b) {

    }

    @Override
    public void onNotifyResult(Register mRegister) {

    }

    /**
     * Two-choice sheet for the on/off and language writes: position 0 sets checkType 0 and
     * position 1 sets 1, then connects. Cancel leaves type set but sends nothing.
     */
    private void otherTipsAlert(String top,String bottom) {
        if (otherTipAlertView != null) {
            otherTipAlertView = null;
        }
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近设备")
                .setCancelText("取消");
        builder.setDestructive(top,bottom);
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        checkType = 0;
                        connectBluetooth();
                        break;
                    case 1:
                        checkType = 1;
                        connectBluetooth();
                        break;
                }
            }
        });
        otherTipAlertView = builder.build();
        otherTipAlertView.show();
    }

    /**
     * Three-choice sheet; positions 0 to 2 map to checkType 1 to 3, one higher than the position.
     */
    private void other3TipsAlert(String top,String middle,String bottom) {
        if (otherTipAlertView != null) {
            otherTipAlertView = null;
        }
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近设备")
                .setCancelText("取消");
        builder.setDestructive(top,middle,bottom);
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        checkType = 1;
                        connectBluetooth();
                        break;
                    case 1:
                        checkType = 2;
                        connectBluetooth();
                        break;
                    case 2:
                        checkType = 3;
                        connectBluetooth();
                        break;
                }
            }
        });
        otherTipAlertView = builder.build();
        otherTipAlertView.show();
    }

    /**
     * Four-choice sheet; positions 0 to 3 map to checkType 1 to 4, the same codes the direction
     * reply uses.
     */
    private void other4TipsAlert(String top,String middle,String bottom,String end) {
        if (otherTipAlertView != null) {
            otherTipAlertView = null;
        }
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近设备")
                .setCancelText("取消");
        builder.setDestructive(top,middle,bottom,end);
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        checkType = 1;
                        connectBluetooth();
                        break;
                    case 1:
                        checkType = 2;
                        connectBluetooth();
                        break;
                    case 2:
                        checkType = 3;
                        connectBluetooth();
                        break;
                    case 3:
                        checkType = 4;
                        connectBluetooth();
                        break;
                }
            }
        });
        otherTipAlertView = builder.build();
        otherTipAlertView.show();
    }

    /**
     * Ten-choice sheet labelled "0" to "9", where the position is used directly as checkType, so
     * label and value always match.
     */
    private void other9TipsAlert() {
        if (otherTipAlertView != null) {
            otherTipAlertView = null;
        }
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近设备")
                .setCancelText("取消");
        builder.setDestructive("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        checkType = 0;
                        connectBluetooth();
                        break;
                    case 1:
                        checkType = 1;
                        connectBluetooth();
                        break;
                    case 2:
                        checkType = 2;
                        connectBluetooth();
                        break;
                    case 3:
                        checkType = 3;
                        connectBluetooth();
                        break;
                    case 4:
                        checkType = 4;
                        connectBluetooth();
                        break;
                    case 5:
                        checkType = 5;
                        connectBluetooth();
                        break;
                    case 6:
                        checkType = 6;
                        connectBluetooth();
                        break;
                    case 7:
                        checkType = 7;
                        connectBluetooth();
                        break;
                    case 8:
                        checkType = 8;
                        connectBluetooth();
                        break;
                    case 9:
                        checkType = 9;
                        connectBluetooth();
                        break;
                }
            }
        });
        otherTipAlertView = builder.build();
        otherTipAlertView.show();
    }
}
