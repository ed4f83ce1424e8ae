/*
 * Scans for nearby Bluetooth devices whose names contain "ID", lists them, and writes one chosen
 * setting value to a tapped device through XMTClientSDK. Tapping a device opens a menu of nine
 * settings, and the chosen index becomes exeType. A second dialog then takes a number that becomes
 * dataType once it passes the range checks. exSearchAgain drops any old link and connects to
 * connectingMac. A successful connection opens notifications, a successful onResponse sends the
 * command picked by exeType, and noNewNotifyResutlt reports the device's JSON reply and releases
 * the link. Failed connects and failed responses retry once after one second, guarded by
 * reconnected, before giving up.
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
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.entity.FingerBean;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.BluetoothFingerListAdapter;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity registers itself as the SDK's scan, connect and notify listener, so all Bluetooth
 * events arrive through the overridden callbacks below.
 */
@SuppressLint("Registered")
public class Blue05CjxqActivity extends BaseActivity
        implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister,
        XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {

    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;

    @BindView(R.id.vein_recycle)
    RecyclerView veinRecyclerView;

    /**
     * Rows come from mFingerDevList; scan callbacks change that list and refresh the adapter only
     * when the scan stops or is cancelled.
     */
    private BluetoothFingerListAdapter mAdapter;
    private XMTClientSDK mXMTClientSDK;
    private AlertView loactionAlert;
    private AlertView netAlertView;
    private ArrayList<FingerBean> mFingerDevList;
    /**
     * The device row last tapped; exSearchAgain reads its MAC again because initBluetooth blanks
     * connectingMac before each connect.
     */
    private FingerBean mCurrentFinger;
    /**
     * The empty string means "no target": initBluetooth sets it, and the retry timers and
     * exSearchAgain treat it as a reason to stop rather than connect.
     */
    private String connectingMac;

    private String IP;
    private String PORT;

    private AlertView tipAlertView;
    private AlertView pwdAlertView;
    private EditText pwdET;
    private EditText netET;
    private File mCurrentUpFile;
    /**
     * Index of the chosen setting, 0 to 8, in the order of the action-sheet labels; it picks the
     * hint, the allowed range, the send method and how the reply is reported.
     */
    private int exeType = 0;
    /**
     * The validated number typed by the user, 0 to 7 or 0 to 1 depending on exeType, passed as the
     * value of the send call.
     */
    private int dataType = 0;


    public static Intent createIntent(Context context) {
        return new Intent(context, Blue05CjxqActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_05c_jxq_blue);
        ButterKnife.bind(this);
        // The title-bar listeners use mXMTClientSDK, which is safe only because they run on a
        // click after initBlueLister has created the SDK below.
        initTitleBar(mRlTitlebar)
                .setTitleText("05C-解析器")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("搜索设备")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button repeats the startup checks, so a user can rescan; an
                        // unsupported device gets a toast and no scan.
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

        // The result of this bulk request is ignored; checkLocationPermission requests fine
        // location again and acts on that answer.
        new RxPermissions(this).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,// 授予对蓝牙设备的标准操作
                Manifest.permission.BLUETOOTH_ADMIN// 授予对本地蓝牙设备的高级操作
        ).subscribe();

        initBlueLister();
        veinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BluetoothFingerListAdapter(R.layout.activity_vein_item);
        mFingerDevList = new ArrayList<>();
        mAdapter.setNewData(mFingerDevList);
        veinRecyclerView.setAdapter(mAdapter);
        // Only taps on the cv_click child react; the row index selects the device, and a fresh
        // settings menu is built each time so it never shows stale state.
        veinRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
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

        // On unsupported hardware onCreate returns here, leaving the list and SDK set up but
        // scheduling no scan.
        if (!mXMTClientSDK.isBleSupported()) {
            ToastUtils.showShort("设备不支持");
            return;
        }
        if (!mXMTClientSDK.isBluetoothOpened()) {
            mXMTClientSDK.openBluetooth();
        }
        // The first scan is posted 500 ms later instead of starting inside onCreate.
        veinRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLocationPermission();
            }
        }, 500);
    }

    /**
     * Creates the SDK with the app key and wires this activity as its connect, notify and scan
     * listener; every other method assumes this has run.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * From API 23 location is a runtime permission: granting it starts the scan, refusing it shows
     * the settings prompt, and an error only hides the progress dialog. Older versions scan at
     * once.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            new RxPermissions(this)
                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                                   @Override
                                   public void call(Boolean aBoolean) {
                                       if (aBoolean) {
                                           searchBluetoothStart();
                                       } else {
                                           setGPS();
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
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
     * Scans run for a fixed 3 seconds: the timer calls stopSearch on the main thread, and a
     * previous timer is cancelled first, so a second tap at 2 s restarts the full 3-second window
     * instead of stopping early.
     */
    public void searchBluetoothStart() {
        mXMTClientSDK.searchDevice();
        KLog.e("mXMTClientSDK.startSearch()");
        if (searchSub != null) {
            searchSub.unsubscribe();
        }
        searchSub = Observable.just(true).delay(3_000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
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
     * Builds the settings action sheet; the item positions 0 to 8 map one to one onto exeType in
     * label order, so reordering labels changes which command gets sent.
     */
    private void newTipsAlert() {
        tipAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备").setCancelText("取消");

        builder.setDestructive("楼层偏置参数", "楼层偏置方向", "贯通门接线方式", "指定电梯数量",
                "呼梯方式", "访客直达", "访客目的层", "应答对讲", "指定电梯模式");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A position outside 0 to 8 leaves exeType at its previous value. For example,
                // picking the fifth label (position 4) sets exeType 4, which later allows only 0
                // or 1 and sends sendCallwayEle.
                switch (position) {
                    case 0:
                        exeType = 0;
                        break;
                    case 1:
                        exeType = 1;
                        break;
                    case 2:
                        exeType = 2;
                        break;
                    case 3:
                        exeType = 3;
                        break;
                    case 4:
                        exeType = 4;
                        break;
                    case 5:
                        exeType = 5;
                        break;
                    case 6:
                        exeType = 6;
                        break;
                    case 7:
                        exeType = 7;
                        break;
                    case 8:
                        exeType = 8;
                        break;
                }
                // The value dialog opens 350 ms later instead of immediately.
                veinRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDataTypeView();
                    }
                }, 350);
            }
        });
        tipAlertView = builder.build();

    }

    private void showDataTypeView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"}).setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                KLog.e(" -------------- position = " + position);
                // Only position 0, the confirm button, acts; other positions close without
                // changes.
                switch (position) {
                    case 0:
                        String dataStr = pwdET.getText().toString().trim();
                        if (TextUtils.isEmpty(dataStr)) {
                            ToastUtils.showShort("设置数据不能为空");
                        } else {
                            // Examples: empty input gives the "empty" toast, "abc" throws
                            // NumberFormatException and gives the type error toast, "9" fails 0 to
                            // 7, and "3" with exeType 1 passes 0 to 7 but fails the 0-or-1 rule.
                            try {
                                int dataInt = Integer.parseInt(dataStr);
                                if (dataInt < 0 || dataInt > 7) {
                                    ToastUtils.showShort("数据范围错误");
                                    return;
                                }
                                // Settings 1 and 4 to 8 are on/off values, so only 0 or 1 is
                                // accepted; settings 0, 2 and 3 keep the full 0 to 7 range.
                                if (exeType == 1 || exeType == 4 || exeType == 5 || exeType == 6 || exeType == 7 || exeType == 8) {
                                    if (dataInt > 1) {
                                        ToastUtils.showShort("数据范围错误");
                                        return;
                                    }
                                }
                                // Only a value that passed both checks reaches dataType and starts
                                // the connect.
                                dataType = dataInt;
                                exSearchAgain();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("数据类型错误");
                            }
                        }
                        break;
                }
            }
        });
        pwdAlertView = builder.build();
        pwdET = new EditText(this);
        pwdET.setTextColor(getResources().getColor(R.color.txt_black));
        pwdET
                .setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        String hintStr = "";
        // The hint text explains the meaning and range of the value for the setting chosen in
        // exeType.
        switch (exeType) {
            case 0:
                hintStr = "楼层偏置参数,范围：0-7";
                break;
            case 1:
                hintStr = "楼层偏置方向,0-向上偏置,1-向下偏置";
                break;
            case 2:
                hintStr = "贯通门接线方式,范围：0-7";
                break;
            case 3:
                hintStr = "指定电梯数量,范围：0-7,0：不指定电梯，1-7为指定电梯的数量";
                break;
            case 4:
                hintStr = "呼梯方式  0：内呼，1：外呼06E";
                break;
            case 5:
                hintStr = "访客直达  0:访客时直达门口机楼层，1:不直达门口机楼层";
                break;
            case 6:
                hintStr = "访客目的层  0:访客时需手动点亮目的楼层，1:自动点亮目的楼层";
                break;
            case 7:
                hintStr = "应答对讲  0:应答对讲数据，1:不应答对讲数据";
                break;
            case 8:
                hintStr = "指定电梯模式  0：不指定电梯，1指定电梯";
                break;
        }
        pwdET.setHint(hintStr);
        pwdAlertView.addExtView(pwdET);
        pwdAlertView.show();
    }

    /**
     * Each command starts from a clean link: initBluetooth disconnects the old MAC and blanks
     * connectingMac, and then the target is restored from mCurrentFinger before connecting.
     */
    private void exSearchAgain() {
        showProgressDialog("连接中...");
        initBluetooth();
        if (mCurrentFinger != null) {
            connectingMac = mCurrentFinger.getFinger_mac();
        }
        // With no selected device connectingMac stays empty, so a toast is shown and no connect is
        // attempted.
        if ("".equals(connectingMac)) {
            ToastUtils.showShort("Mac 为空");
            return;
        }
        // Clearing the flag gives this new command its own single retry.
        reconnected = false;
        mXMTClientSDK.connect(connectingMac);
    }

    /**
     * Releases the scan and the current link and clears the target MAC; afterwards the retry
     * timers see an empty MAC and take the give-up branch.
     */
    public void initBluetooth() {
        KLog.e("释放资源");
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(connectingMac);
        connectingMac = "";
    }

    /**
     * The callbacks from here down to writerOnResponse have empty bodies, so those SDK events have
     * no effect on this screen.
     */
    @Override
    public void onNotifyResult(Register back) {

    }

    @Override
    public void onLadderNotifyResult(CardLog back) {
    }

    @Override
    public void onLadderOverNotifyResult(boolean back) {
    }

    @Override
    public void closeNotifyOnResponse(boolean isSuccess) {
    }

    @Override
    public void dealOver(boolean isSuccess) {
    }

    @Override
    public void writerOnResponse(boolean isSuccess) {

    }

    /**
     * A success opens notifications on the same MAC; a failure schedules the retry check one
     * second later, replacing any pending check.
     */
    @Override
    public void connectedResult(Boolean isSuccess, String macAddress) {
        KLog.e("连接结果：" + isSuccess + " mac=" + macAddress);
        if (isSuccess) {
            mXMTClientSDK.openNotify(macAddress);
        } else {
            if (connectSub != null) {
                connectSub.unsubscribe();
            }
            // Trace: the first failure, with the MAC set and reconnected false, reconnects and
            // sets the flag; a second failure then hides the dialog, shows "连接失败" and releases the
            // link.
            connectSub = Observable.just(macAddress).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Runs one second after the failure. It reconnects once while a target
                            // MAC is still set and the device is not connected. Otherwise it
                            // reports failure and releases the link.
                            if (mXMTClientSDK.getConnectStatus(s) != BluetoothProfile.STATE_CONNECTED
                                    && !"".equals(connectingMac) && !reconnected) {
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
     * The device's reply arrives as JSON and is parsed with Gson; a null result, for example from
     * empty input, returns without hiding the dialog or releasing the link.
     */
    @Override
    public void noNewNotifyResutlt(String json) {
        KLog.e("VeinGuideFragment-->noNewNotifyResutlt=" + json);
        Gson gson = new Gson();
        NewBackEntity newBackEntity = gson.fromJson(json, NewBackEntity.class);
        if (newBackEntity == null) {
            return;
        }
        if (exeType == 0) {
            // getCode() must be numeric text, or parseInt throws. Codes 0, 1 and 2 show a message.
            // Any other code disconnects and hides the progress dialog. Then the link is released.
            switch (Integer.parseInt(newBackEntity.getCode())) {
                case 0:
                    // Every listed type and any other type share the same success toast.
                    switch (newBackEntity.getType()) {
                        case "OffsetValue":
                        case "OffsetDir":
                        case "AllpassDoor":
                        case "ChooseEleMode":
                        case "ChooseEleValue":
                        case "CallwayEle":
                        case "VisitorDir":
                        case "VisitorFloor":
                        case "ResMode":
                        default:
                            ToastUtils.showShort("操作成功");
                            break;
                    }
                    break;
                case 1:
                    ToastUtils.showShort("校验错误");
                    break;
                case 2:
                    ToastUtils.showShort("密码错误");
                    break;
                default:
                    mXMTClientSDK.discnt(connectingMac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                    break;
            }
            // Whatever the code, the dialog is hidden and the link released, so the next command
            // reconnects from scratch.
            hideProgressDialog();
            initBluetooth();
        } else {
            // For settings other than 0 the reply is not inspected: the link is released without a
            // result toast.
            hideProgressDialog();
            initBluetooth();
        }
    }

    /**
     * A failure retries the connect once after one second; a success sends the setting chosen by
     * exeType with dataType to connectingMac.
     */
    @Override
    public void onResponse(boolean isSuccess) {
        if (!isSuccess) {
            if (resSub != null) {
                resSub.unsubscribe();
            }
            resSub = Observable.just(1).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer o) {
                            // Same retry rule as in connectedResult: retry once while a MAC is set
                            // and the device is not connected, otherwise release.
                            if (mXMTClientSDK.getConnectStatus(connectingMac) != BluetoothProfile.STATE_CONNECTED
                                    && !"".equals(connectingMac) && !reconnected) {
                                reconnected = true;
                                mXMTClientSDK.connect(connectingMac);
                            } else {
                                hideProgressDialog();
                                initBluetooth();
                            }
                        }
                    });
        } else {
            // exeType maps to: 0 sendSetLcpy, 1 sendSetLcDir, 2 sendAllpassDoor, 3
            // sendChooseEleValue, 4 sendCallwayEle, 5 sendVisitorDir, 6 sendVisitorFloor, 7
            // sendResMode, 8 sendChooseEleMode. A value outside 0 to 8 sends nothing.
            switch (exeType) {
                case 0:
                    mXMTClientSDK.sendSetLcpy(dataType, connectingMac);
                    break;
                case 1:
                    mXMTClientSDK.sendSetLcDir(dataType, connectingMac);
                    break;
                case 2:
                    mXMTClientSDK.sendAllpassDoor(dataType, connectingMac);
                    break;
                case 3:
                    mXMTClientSDK.sendChooseEleValue(dataType, connectingMac);
                    break;
                case 4:
                    mXMTClientSDK.sendCallwayEle(dataType, connectingMac);
                    break;
                case 5:
                    mXMTClientSDK.sendVisitorDir(dataType, connectingMac);
                    break;
                case 6:
                    mXMTClientSDK.sendVisitorFloor(dataType, connectingMac);
                    break;
                case 7:
                    mXMTClientSDK.sendResMode(dataType, connectingMac);
                    break;
                case 8:
                    mXMTClientSDK.sendChooseEleMode(dataType, connectingMac);
                    break;
            }
        }
        KLog.e("---打开onNotify:" + isSuccess);
    }

    /**
     * The progress dialog shown here is hidden by onSearchStopped or onSearchCanceled; clearing
     * the list drops results from the previous scan.
     */
    @Override
    public void onSearchStarted() {
        showProgressDialog("正在搜索周围设备...");
        mFingerDevList.clear();
    }

    /**
     * Only devices with a non-empty name containing "ID" are kept, and a MAC already in the list
     * is skipped, so repeated advertisements add one row. The list is not redrawn here.
     */
    @Override
    public void onDeviceFounded(SearchResult searchResult) {
        KLog.w("VeinActivity onDeviceFounded = " + searchResult.getAddress());
        KLog.w("VeinActivity onDeviceFounded name = " + searchResult.getName());
        String name = searchResult.getName();
        if (TextUtils.isEmpty(name)) return;
        if (!name.contains("ID")) {
            return;
        }
        String devName = name.trim();
        KLog.e(" devName = " + devName);

        boolean isNewDev = true;
        for (FingerBean finger : mFingerDevList) {
            if (finger.getFinger_mac().equals(searchResult.getAddress())) {
                isNewDev = false;
            }
        }
        if (isNewDev && !TextUtils.isEmpty(devName)) {
            FingerBean fingerBean = new FingerBean();
            fingerBean.setFinger_mac(searchResult.getAddress());
            fingerBean.setFinger_name(devName);
            mFingerDevList.add(fingerBean);
        }
    }

    /**
     * Redraws the list once, after the 3-second scan ends.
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

    /**
     * The location dialog is built once and reused; only position 0, the authorise button, opens
     * the app's system settings page.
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
                    })
                    .build();
        }
        loactionAlert.show();
    }


    /**
     * Opens the system application-details screen for this package; FLAG_ACTIVITY_NEW_TASK starts
     * it as a new task.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), Blue05CjxqActivity.class.getSimpleName()));
        startActivity(localIntent);
    }

    public void showToast(String mes) {
        ToastUtils.showShort(mes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also dismisses the value dialog or the network dialog if one is showing.
        if (pwdAlertView != null && pwdAlertView.isShowing()) {
            pwdAlertView.dismiss();
        }
        if (netAlertView != null && netAlertView.isShowing()) {
            netAlertView.dismiss();
        }
    }

    /**
     * Each Subscription holds one pending timer, for the scan stop, the connect retry or the
     * response retry, so starting a new timer can cancel the old one.
     */
    private Subscription searchSub;
    private Subscription connectSub;
    private Subscription resSub;
    /**
     * Set when a failed link is retried; exSearchAgain clears it, so each command retries once.
     */
    private boolean reconnected;

    @Override
    protected void onDestroy() {
        // Pending scan, reconnect and response timers are cancelled so their callbacks never run
        // on a destroyed activity, and the scan and link are released.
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
    }

}
