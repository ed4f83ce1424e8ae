/*
 * Lets the user pick a BLE device from a scan popup and run a clear operation on it through
 * XMTClientSDK. The title bar starts a scan whose results onDeviceFounded lists; tapping one
 * stores its address in mac, and the b_sefr button offers clear-all or keep-some before
 * connectBluetooth connects. connectedResult opens notifications on success, onResponse(true)
 * writes the command and starts an 8-second watchdog, and noNewNotifyResutlt reads the device's
 * JSON reply and then disconnects. A failed connect or response goes through a delayed status
 * check that retries once. The fields mac, type, isClearAll, reconnected and resposeSucceed carry
 * state between these callbacks.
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
import android.view.WindowManager;
import android.widget.Button;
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
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.third.rxerrorhandler.handler.RetryWithDelay;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.PopBlueMacAdapter;
import com.example.testbluejar.util.AdvanceDecoration;
import com.example.testbluejar.util.FileUtils;
import com.example.testbluejar.view.CustomPopWindow;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.XMTClientSDK;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.MessegeUtil;
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.search.SearchResult;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("Registered")
public class Blue02DActivity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {
    /**
     * Wait before a failed connect or notify open is retried; also passed to RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;
    private static final int ONE_PACKAGE_LENGTH = 256;
    private static final String PSW = "474249433001";
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    /**
     * Created in initBlueLister with Conf.KEY, which registers this activity as its connect,
     * notify and scan listener; every Bluetooth call here goes through it.
     */
    private XMTClientSDK mXMTClientSDK;
    private PopBlueMacAdapter lAdapter;
    private View contentView;
    private CustomPopWindow mListPopWindow;
    /**
     * Address of the chosen device, set by showBlueInfo. An empty string means nothing has been
     * chosen, which connectBluetooth and both retry handlers check for.
     */
    private String mac = "";
    private Gson mGson;
    /**
     * The 8-second reply watchdog started in onResponse; it is unsubscribed before a new one is
     * made, so only one can be pending.
     */
    private Subscription rxSubscription2;
    /**
     * The most recent delayed status check after a failed connect or response; onDestroy
     * unsubscribes it if it is still running.
     */
    private Subscription rxSubscription1;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Operation to run on the current connection. showChargeView sets it to 1, the only value that
     * the switches in onResponse and noNewNotifyResutlt act on; with 0 no command is written.
     */
    private int type = 0;
    /**
     * Chooses the write payload in onResponse: true sends "0" (clear all), false sends "1" (keep
     * part).
     */
    private boolean isClearAll = false;
    /**
     * Cleared just before each write and set by noNewNotifyResutlt; the watchdog reads it after 8
     * seconds to decide whether the operation failed.
     */
    private boolean resposeSucceed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_02d);
        ButterKnife.bind(this);
        // The right button stops early on hardware without BLE, turns Bluetooth on if it is off,
        // empties the previous results, shows the device popup under the title bar and starts a
        // scan.
        initTitleBar(mRlTitlebar)
                .setTitleText("02D")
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
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        if (lAdapter != null) {
                            lAdapter.setNewData(null);
                        }
                        // The popup is built on the first click and reused after that; it relies
                        // on contentView, which initPopRecyclerview has already set by the time
                        // any click can happen.
                        if (mListPopWindow == null)
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(Blue02DActivity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f)
                                    .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                        mXMTClientSDK.searchDevice();

                    }
                });
        mGson = new Gson();

        // RxPermissions emits one Boolean for the whole request, true only if every listed
        // permission was granted; a denial only shows a toast and the screen stays open.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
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

        // initBlueLister must run first because the popup and scan callbacks use mXMTClientSDK;
        // initPopRecyclerview then creates contentView and lAdapter for the popup.
        initBlueLister();
        initPopRecyclerview();
        FileUtils.getCacheDirectory(this);
    }

    /**
     * Inflates the popup content once. Cancel closes the popup and stops the scan; tapping a row
     * records that device through showBlueInfo before doing the same.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView rvBluetooth = contentView.findViewById(R.id.rv_blue_mac);
        Button bcancle = contentView.findViewById(R.id.b_cancle);
        bcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });
        rvBluetooth.setLayoutManager(new LinearLayoutManager(this));
        rvBluetooth.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        rvBluetooth.setAdapter(lAdapter);
        rvBluetooth.addOnItemTouchListener(new OnItemClickListener() {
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
     * Stops the scan, disconnects the current address and unsubscribes both pending timers, so
     * their callbacks no longer touch the SDK or the dialogs of a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    public static Intent createIntent(Context context) {
        return new Intent(context, Blue02DActivity.class);
    }

    private void initBlueLister() {

        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);

    }

    @Override
    public void writerOnResponse(boolean writeResut) {

    }

    /**
     * Shows the progress dialog in either case; on success it goes on to open notifications on the
     * same address, which leads on to onResponse.
     */
    @Override
    public void connectedResult(Boolean connresut, String blestates) {
        showProgressDialog("正在连接");
        if (connresut) {
            mXMTClientSDK.openNotify(mac);
        } else {
            // just() calls getConnectStatus once, on the calling thread, when it is built. Neither
            // subscribeOn nor a retry reads the status again. Status 2, no chosen device or a
            // second failure gives up and disconnects. Otherwise connect is called again after
            // WATI_TIME.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac)).delay(WATI_TIME, TimeUnit.MILLISECONDS).retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (integer == BluetoothProfile.STATE_CONNECTED || "".equals(mac) || reconnected) {
                        hideProgressDialog();
                        ToastUtils.showShort("连接失败，稍后再试");
                        mXMTClientSDK.discnt(mac);
                    } else {
                        // The flag is set before reconnecting, so the next failure ends in the
                        // branch above. Example: a press calls connect, it fails, one retry is
                        // made, it fails again, and the toast is shown and the device
                        // disconnected.
                        reconnected = true;
                        mXMTClientSDK.connect(mac);
                    }
                }
            }, new Action1<Throwable>() {
                // Any error that reaches the subscriber ends the same way as giving up: the dialog
                // is hidden, a failure toast is shown and the device is disconnected.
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
     * Writes an empty payload under command code 101800 to the selected device.
     */
    public void sendCloseBlueOrder() {
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    @Override
    public void dealOver(boolean isSucceed) {
    }

    /**
     * 发送指令情况的接口返回
     */
    @Override
    public void onResponse(boolean response) {
        if (!response) {
            // Same status check as in connectedResult. The status is read once when just() is
            // built. Status 2, no device or a second failure gives up, otherwise it reconnects.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac)).delay(WATI_TIME, TimeUnit.MILLISECONDS).retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
                @Override
                public void call(final Integer integer) {
                    if (integer == BluetoothProfile.STATE_CONNECTED || "".equals(mac) || reconnected) {
                        hideProgressDialog();
                        mXMTClientSDK.stopSearch();
                        ToastUtils.showShort("连接失败，稍后再试");
                        mXMTClientSDK.discnt(mac);
                    } else {
                        // Unlike connectedResult, this path shows a reconnecting dialog, and on
                        // giving up it also stops any running scan.
                        showProgressDialog("正在重新连接");
                        reconnected = true;
                        mXMTClientSDK.connect(mac);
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
            // A true response means the link can take commands: the flag is cleared first, so that
            // only a reply to this write can mark success.
            showProgressDialog("正在传输数据...");
            resposeSucceed = false;
            switch (type) {
                case 1://设置
                    showProgressDialog("设置中,请稍等");
                    // Command 107520 carries "0" for clear-all or "1" for keep-part, as chosen in
                    // showChargeView.
                    mXMTClientSDK.newWrite(mac, isClearAll ? "0" : "1", 107520);
                    break;
            }
            if (rxSubscription2 != null) {
                rxSubscription2.unsubscribe();
            }
            // Watchdog: 8 seconds later, on the main thread, the device is disconnected and "操作失败"
            // is shown unless noNewNotifyResutlt has arrived in the meantime.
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
                                Toast.makeText(Blue02DActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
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
    public void onNotifyResult(Register register) {

    }

    /* --------------------------------------蓝牙扫描-------------------------------------------------*/
    @Override
    public void onSearchStarted() {

    }

    /**
     * Builds a display name, skips devices without one and adds each new address to the popup list
     * just once.
     */
    @Override
    public void onDeviceFounded(SearchResult result) {
        String name = result.getName();
        // When the advertised name is missing or shorter than 12 characters, the scan record is
        // turned to hex and its characters 20 to 32 are used. Example: a 40-character hex record
        // gives "ID" plus 13 upper-case characters; a record shorter than 33 characters leaves the
        // name as it was.
        if (TextUtils.isEmpty(name) || name.length() < 12) {
            String scanRecord = MessegeUtil.bytesToHexString(result.scanRecord);
            if (!TextUtils.isEmpty(scanRecord) && scanRecord.length() >= 33) {
                name = "ID" + scanRecord.substring(20, 33).toUpperCase();
            }
        }
        KLog.e(name);
        KLog.e(result.getAddress());
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Each result becomes a one-item list, so setNewData can start an empty adapter and
        // addData can append to a non-empty one.
        List<BlueMacEntity> data = lAdapter.getData();
        List<BlueMacEntity> entitys = new ArrayList<BlueMacEntity>();
        BlueMacEntity entity = new BlueMacEntity();
        entity.setMacAdr(result.getAddress());
        entity.setMacName(name);
        entitys.add(entity);
        if (data == null || data.size() == 0) {
            KLog.e(result.getAddress());
            lAdapter.setNewData(entitys);
        } else {
            boolean isNew = true;
            // Every entry is compared by address, and any match marks the device as already
            // listed, so repeated scan hits add no rows.
            for (BlueMacEntity datum : data) {
                if (result.getAddress().equals(datum.getMacAdr())) {
                    isNew = false;
                }
            }
            if (isNew) {
                lAdapter.addData(entitys);
            }
        }
    }

    @Override
    public void onSearchStopped() {
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
    }

    /* -------------------------------关闭与蓝牙通信--------------------------------------*/
    @Override
    public void closeNotifyOnResponse(boolean closeSuccess) {

    }

    /**
     * Marks that a reply came, which stops the watchdog from reporting failure. For type 1 the
     * JSON is read as NewBackEntity, where code "0" means success; either way the device is then
     * disconnected. Other types only set the flag.
     */
    @Override
    public void noNewNotifyResutlt(String noticeResutlt) {
        resposeSucceed = true;
        KLog.e(noticeResutlt);
        switch (type) {
            case 1://设置
                if ("0".equals(mGson.fromJson(noticeResutlt, NewBackEntity.class).getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
        }
    }

    @Override
    public void onLadderNotifyResult(CardLog pointEntity) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean pointLength) {

    }

    /**
     * Drops any existing link before the clear options are offered, so the connect that follows
     * starts from a disconnected state.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_sefr})
    public void onViewClicked(View view) {
        //已选择设备时先断开连接
        if (mXMTClientSDK != null && !TextUtils.isEmpty(mac)) {
            mXMTClientSDK.discnt(mac);
        }
        switch (view.getId()) {
            case R.id.b_sefr:
                showChargeView();
                break;
        }
    }

    //连接设备
    public void connectBluetooth() {
        // Connecting needs Bluetooth switched on and a device picked from the popup; otherwise a
        // prompt is shown and nothing is sent.
        if (!mXMTClientSDK.isBluetoothOpened() || "".equals(mac)) {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
            return;
        }
        showProgressDialog("开始连接设备");
        reconnected = false;
        mXMTClientSDK.connect(mac);
    }

    /**
     * The trimmed address becomes mac, used for every later SDK call, while the label shows the
     * address as it was passed in.
     */
    public void showBlueInfo(String name, String address) {
        this.mac = address.trim();
        tvBlueInfo.setText("当前设备：" + name + " MAC：" + address);
    }

    /**
     * Action sheet with two destructive choices: position 0 ("全清") sets isClearAll to true and
     * position 1 sets it to false. Both set type 1 and connect, and any other position changes
     * nothing.
     */
    private void showChargeView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请选择清零方式")
                .setCancelText("取消");
        builder.setDestructive("全清", "保留部分");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        type = 1;
                        isClearAll = true;
                        connectBluetooth();
                        break;
                    case 1:
                        type = 1;
                        isClearAll = false;
                        connectBluetooth();
                        break;
                }
            }
        });
        builder.build().show();
    }
}
