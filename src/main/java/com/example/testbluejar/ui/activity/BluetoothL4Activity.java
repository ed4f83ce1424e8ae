/*
 * Runs one screen that scans for Bluetooth LE devices, lets the user pick one, and sends it one
 * command per button press. The title-bar action opens a popup list and starts a scan.
 * onDeviceFounded fills the list, and tapping an entry stores its address in mac. Each action
 * button sets type and calls connectBluetooth. connectedResult then opens notifications,
 * onResponse sends the request for that type and starts an 8-second timeout, and
 * noNewNotifyResutlt parses the JSON reply and either writes a follow-up or disconnects. These
 * callbacks share type, mac, reconnected and resposeSucceed, so type must be set before
 * connecting.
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
import android.support.v7.widget.OrientationHelper;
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
public class BluetoothL4Activity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {

    /**
     * Shared by every request builder and reply parser; created in onCreate before any SDK
     * callback can use it.
     */
    private Gson mGson;
    //连接蓝牙的MAC
    private String mac = "";
    //连接蓝牙的名字
    private String connectingMacName = "";
    private XMTClientSDK mXMTClientSDK;
    //0为无，1为初始化，2为开梯，4为设备信息，5为操作记录，6为数据同步
    private int type = 0;
    /**
     * Used only when building the register entry for type 6. The radio listener replaces it with
     * "FF:FF:" plus the checked button's label.
     */
    private String kakouMac = "FF:FF:94:02:C9:6C";
    /**
     * Sent as the password in the init request (types 1 and 7-code replies) and as the cell
     * password in pswOpen.
     */
    private static final String PSW = "474249433001";
    /**
     * Milliseconds to wait before acting on a failed connect or write; also passed to
     * RetryWithDelay as its delay.
     */
    private static final int WATI_TIME = 2000;
    /**
     * Holds the most recent delayed retry check started by connectedResult or onResponse;
     * onDestroy cancels it.
     */
    private Subscription rxSubscription1;
    /**
     * Holds the 8-second reply timeout started by onResponse; a new request cancels the previous
     * one first.
     */
    private Subscription rxSubscription2;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Cleared just before a request is written and set when any notify reply arrives; the timeout
     * reads it to decide whether the request went unanswered.
     */
    private boolean resposeSucceed = false;
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    /**
     * Inflated once in initPopRecyclerview and reused as the body of the popup each time a search
     * opens it.
     */
    private View contentView;
    /**
     * Built lazily on the first search press, then reused for later searches.
     */
    private CustomPopWindow mListPopWindow;
    /**
     * Backs the popup list of found devices; cleared at the start of each search so only the
     * current scan is shown.
     */
    private PopBlueMacAdapter lAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_l4);
        ButterKnife.bind(this);
        // The left icon closes the screen. The right text starts a search, and its results arrive
        // through onDeviceFounded.
        initTitleBar(mRlTitlebar).setTitleText("L4").setLeftImage(R.mipmap.ic_arrow_back_white_24dp).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText(
                "搜索蓝牙").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mXMTClientSDK.isBleSupported()) {
                    ToastUtils.showShort("设备不支持");
                    return;
                }
                // Bluetooth is switched on if it is off, and the search is then started anyway in
                // the same click.
                if (!mXMTClientSDK.isBluetoothOpened()) {
                    mXMTClientSDK.openBluetooth();
                }
                if (lAdapter != null) {
                    lAdapter.setNewData(null);
                }
                // contentView is already set here because initPopRecyclerview runs later in
                // onCreate, before any click can happen.
                if (mListPopWindow == null) {
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BluetoothL4Activity.this)
                            .setView(contentView)
                            .setFocusable(true)
                            .setBgDarkAlpha(0.7f) // 控制亮度
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//宽高
                            .setAnimationStyle(R.style.CustomPopWindowStyle)
                            .create();
                }
                // Drops the list just below the title bar, offset 10 pixels down.
                mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                mXMTClientSDK.searchDevice();
            }
        });

        mGson = new Gson();
        // RxPermissions emits one Boolean for the whole request, and it is true only when every
        // listed permission is granted.
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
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
                        // A denial only shows a toast; the screen stays open, and later SDK calls
                        // run without the permissions.
                        if (!aBoolean) {
                            ToastUtils.showShort("请授权使用蓝牙，否则相关功能将无法使用");
                        }
                    }
                });
        //初始化蓝牙监听
        initBlueLister();
        // Must run in onCreate because the search click and onDeviceFounded both use contentView
        // and lAdapter.
        initPopRecyclerview();

        ((RadioGroup) findViewById(R.id.rg_kakou_mac)).check(R.id.rb_kakou_mac1);
        ((RadioGroup) findViewById(R.id.rg_kakou_mac)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case prefixes the checked button's label with "FF:FF:". A label in
                // four-pair form such as "94:02:C9:6C" yields a six-pair address
                // "FF:FF:94:02:C9:6C".
                switch (checkedId) {
                    case R.id.rb_kakou_mac1:
                        kakouMac = "FF:FF:" + ((RadioButton) group.findViewById(R.id.rb_kakou_mac1)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac2:
                        kakouMac = "FF:FF:" + ((RadioButton) group.findViewById(R.id.rb_kakou_mac2)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac3:
                        kakouMac = "FF:FF:" + ((RadioButton) group.findViewById(R.id.rb_kakou_mac3)).getText().toString();
                        break;
                    case R.id.rb_kakou_mac4:
                        kakouMac = "FF:FF:" + ((RadioButton) group.findViewById(R.id.rb_kakou_mac4)).getText().toString();
                        break;
                }
            }
        });
    }

    /**
     * Builds the popup body: a vertical list bound to lAdapter, a cancel button, and a tap handler
     * that selects a device.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView rv = contentView.findViewById(R.id.rv_blue_mac);
        Button cancleSearch = contentView.findViewById(R.id.b_cancle);
        cancleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button sits inside the popup, so mListPopWindow was already created
                // by the time it can be tapped.
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new AdvanceDecoration(this, OrientationHelper.VERTICAL));
        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        rv.setAdapter(lAdapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(lAdapter.getItem(position).getMacAdr());
                // Selecting only records the device; nothing connects until an action button is
                // pressed.
                showBlueInfo(lAdapter.getItem(position).getMacName(), lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();
                mListPopWindow.dissmiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop scanning, drop the link and cancel pending timers so that their callbacks do not run
        // against a destroyed screen.
        mXMTClientSDK.stopSearch();
        // If no device was ever selected, mac is "" here.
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
     * Factory for the Intent other screens use to open this one.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BluetoothL4Activity.class);
    }

    /**
     * 初始化蓝牙监听
     */
    private void initBlueLister() {
        //按key认证
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        //蓝牙连接回调监听
        mXMTClientSDK.setBleConnectLister(this);
        //蓝牙接受数据反馈监听
        mXMTClientSDK.setBleNotifyLister(this);
        //设置搜索设备监听
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * 蓝牙连接回调
     */
    @Override
    public void connectedResult(Boolean b, String s) {
        //成功后 发送一条 写入数据
        showProgressDialog("正在连接");
        // The "正在连接" dialog is shown before the result is checked, so both branches run with it
        // visible.
        if (b) {
            //成功蓝牙
            //发送监听数据写入状态
            mXMTClientSDK.openNotify(mac);
        } else {
            //失败后间隔2s重试一次 仍然失败则断开
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        // Observable.just evaluates getConnectStatus right away, so the status
                        // checked here is the one read when the failure arrived, delivered 2
                        // seconds later on the main thread.
                        @Override
                        public void call(Integer integer) {
                            // Reconnect once, only while the status is not STATE_CONNECTED and a
                            // device is selected. A repeated connect lands back in this callback.
                            // Otherwise it gives up, disconnects and hides the dialog.
                            if (integer != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                // Set before connecting so that a second failure takes the else
                                // branch. For example, first failure: reconnected false, so it
                                // connects again; second failure: reconnected true, so it
                                // disconnects.
                                reconnected = true;
                                mXMTClientSDK.connect(mac);
                            } else {
                                hideProgressDialog();
                                ToastUtils.showShort("连接失败，稍后再试");
                                mXMTClientSDK.discnt(mac);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Any error in the delayed check ends the attempt with the same cleanup as
                        // giving up.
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
     * 发送关闭蓝牙指令
     */
    public void sendCloseBlueOrder() {
        // Writes an empty payload with code 101800. Type-2 failure paths call it just before
        // disconnecting.
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    /**
     * Called with whether the preceding step succeeded. On false it runs the one-time reconnect
     * check; on true it sends the request chosen by type and starts the reply timeout.
     */
    @Override
    public void onResponse(boolean b) {
        if (!b) {
            //如果没写成功
            //在连接一下 发送监听数据写入
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Same rule as in connectedResult: reconnect once, only if not connected
                            // and a device is selected, otherwise stop and disconnect.
                            if (integer != BluetoothProfile.STATE_CONNECTED && !"".equals(mac) && !reconnected) {
                                // Unlike connectedResult, this path shows the connecting dialog
                                // again before reconnecting, and it also stops any scan when
                                // giving up.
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
                        // Error in the delayed check: same cleanup as the give-up branch.
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                            mXMTClientSDK.stopSearch();
                            ToastUtils.showShort("连接失败，稍后再试");
                            mXMTClientSDK.discnt(mac);
                        }
                    });
        } else {
            // The dialog stays up until a reply handler or the timeout hides it.
            showProgressDialog("正在传输数据...");
            // Cleared here so the timeout judges only the reply to the request written below.
            resposeSucceed = false;
            // Types 3 and 5 have no case. Type 5 never connects, so for it nothing is written and
            // the timeout still runs.
            switch (type) {
                case 1:
                    TimeOrderEntity entity = new TimeOrderEntity();
                    entity.setPsw(PSW);
                    entity.setShanQu(9);
                    entity.setTiHao(4);
                    entity.setMenjin(0);
                    String json = mGson.toJson(entity);
                    mXMTClientSDK.newWrite(mac, json, 101600);
                    break;
                case 2:
                    // If the name lacks "ID", nothing is written, and 8 seconds later the timeout
                    // sees resposeSucceed false and reports "操作失败". The scan list only admits
                    // names containing "ID", so a device picked from it passes.
                    if (connectingMacName.contains("ID")) {
                        pswOpen();
                    }
                    break;
                // Device-info request with an empty payload; the reply is shown by
                // showBluetoothInfo.
                case 4:
                    //查看设备信息
                    mXMTClientSDK.newWrite(mac, "", 101400);
                    break;
                // Sends one register entry built from kakouMac and fixed floors, validity range,
                // time window, weekday mask and room number.
                case 6:
                    //根据kakouMac拼接登记帧
                    List<Register> list = new ArrayList<>();
                    Register register = new Register();
                    register.PhoneMac = kakouMac;
                    //设置楼层
                    register.floors = "1 2 4";
                    register.isSjxz = true;
                    register.isDirect = true;
                    register.isManager = true;
                    // Validity bounds use the yyyyMMddHHmmss form, the same layout
                    // getFormatUTCTime starts with.
                    register.yxqStart = "20161222000000";
                    register.yxqEnd = "20991222000000";
                    //时间范围 HHmm
                    register.timeStart = "00:00".replace(":", "");
                    register.timeEnd = "23:50".replace(":", "");
                    //星期
                    register.weeks = "01111111";
                    //房号
                    register.roomnum = "0401";
                    //获取UTC时间
                    register.UTCTime = getFormatUTCTime();
                    //备注
                    register.note = "";
                    register.setType(100200);
                    list.add(register);
                    // The list always holds the single entry built above.
                    mXMTClientSDK.tongBuWrite(mac, list);
                    break;
                default:
                    break;
            }
            //延时8s 判断 是否响应数据
            if (rxSubscription2 != null) {
                rxSubscription2.unsubscribe();
            }
            // After 8 seconds on the main thread: if no reply set resposeSucceed, it disconnects,
            // hides the dialog and toasts failure; otherwise it does nothing.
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
                                Toast.makeText(BluetoothL4Activity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        // An error in the timer also disconnects and hides the dialog.
                        @Override
                        public void call(Throwable throwable) {
                            mXMTClientSDK.discnt(mac);
                            hideProgressDialog();
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Returns the current local time as yyyyMMddHHmmss followed by a two-digit weekday, 16
     * characters in all.
     */
    private String getFormatUTCTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        // The compact string does not fit the dashed pattern, so getDateLng's fallback applies and
        // the weekday below is today's.
        long utcLng = getDateLng(str, "yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(utcLng);
        int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Minus one gives the index, so Sunday maps
        // to "07" and Monday to "01". For example, a Wednesday gives 4, index 3, and the suffix
        // "03".
        String strUTCWeek[] = new String[]{"07", "01", "02", "03", "04", "05", "06"};
        return str + strUTCWeek[dayForWeek - 1];
    }

    /**
     * Parses date with formatStr in the default time zone and returns epoch milliseconds. Any
     * exception, including a null date or a mismatched pattern, returns the current time instead.
     */
    public static long getDateLng(String date, String formatStr) {

        SimpleDateFormat format = new SimpleDateFormat(formatStr);

        long epoch = 0;
        try {
            epoch = format.parse(date).getTime();
        } catch (Exception e) {
            epoch = System.currentTimeMillis();
        }

        return epoch;
    }

    /**
     * 蓝牙扫描回调
     */
    @Override
    public void onDeviceFounded(SearchResult b) {
        // Devices with no name, or with a name lacking "ID", are ignored.
        if (b.getName() != null && b.getName().contains("ID")) {
            List<BlueMacEntity> data = lAdapter.getData();
            List<BlueMacEntity> noSameData = new ArrayList<>();
            BlueMacEntity entity = new BlueMacEntity();
            entity.setMacAdr(b.getAddress());
            entity.setMacName(b.getName());
            noSameData.add(entity);

            // An empty list is replaced by a new one holding just this device.
            if (data == null || data.size() == 0) {
                KLog.e(b.getAddress());
                lAdapter.setNewData(noSameData);
            } else {
                boolean isNoSame = true;
                // Compares addresses against every listed entry, so a device that advertises
                // repeatedly appears once. For example, a second result for an address already
                // listed sets isNoSame false and is not added.
                for (BlueMacEntity l : data) {
                    if (b.getAddress().equals(l.getMacAdr())) {
                        isNoSame = false;
                    }
                }
                if (isNoSame) {
                    lAdapter.addData(noSameData);
                }
            }
        }
    }

    /**
     * 停止扫描
     */
    @Override
    public void onSearchStopped() {
        // Hides any progress dialog when the scan ends.
        hideProgressDialog();
    }

    @Override
    public void onSearchStarted() {

    }

    /**
     * 取消扫描
     */
    @Override
    public void onSearchCanceled() {
        // Same as a stop: hides any progress dialog.
        hideProgressDialog();
    }

    /**
     * 反馈的数据
     */
    @Override
    public void noNewNotifyResutlt(String msg) {
        // Set before parsing, so the timeout treats the request as answered even if the reply then
        // fails to parse.
        resposeSucceed = true;
        KLog.e(msg);
        switch (type) {
            case 1:
                // Type 1 is a two-step handshake. The "设置时间和密码" reply carries a string that is
                // echoed back with code 101700, and the later "设置密码和时间后" reply finishes with
                // success and a disconnect.
                NewBluetoothBackEntity entity1 = mGson.fromJson(msg, NewBluetoothBackEntity.class);
                if ("0".equals(entity1.getCode())) {
                    if (entity1.getType().equals("设置时间和密码")) {
                        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
                        privateScriteEntity.setPrivateScriteStr(entity1.getMsg());
                        String json1 = mGson.toJson(privateScriteEntity);
                        mXMTClientSDK.newWrite(mac, json1, 101700);
                    } else if (entity1.getType().equals("设置密码和时间后")) {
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
            // Type 2 walks the device through whatever step it reports. A code "7" reply triggers
            // the init write. A "设置时间和密码" reply gets the echoed string. A "设置密码和时间后" reply leads
            // to pswOpen. Any other code "0" reply is treated as a successful open and
            // disconnects.
            case 2:
                BluetoothBackEntity lEntity = mGson.fromJson(msg, BluetoothBackEntity.class);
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
                        //密码错误
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    } else if ("7".equals(lEntity.getCode())) {
                        //此设备未初始化密码和时间
                        //发送密码和时间
                        TimeOrderEntity entity = new TimeOrderEntity();
                        entity.setPsw(PSW);
                        entity.setShanQu(9);
                        entity.setTiHao(4);
                        entity.setMenjin(0);
                        String json = mGson.toJson(entity);
                        mXMTClientSDK.newWrite(mac, json, 101600);
                    } else {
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
            case 4:
                //查看蓝牙信息
                //断开蓝牙连接
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                //弹出蓝牙的信息
                NewBluetoothInfoEntity newBluetoothInfoEntity = mGson.fromJson(msg, NewBluetoothInfoEntity.class);
                showBluetoothInfo(newBluetoothInfoEntity);
                break;
            // Both branches toast the device's message and disconnect; they differ only in the
            // code.
            case 6:
                hideProgressDialog();
                NewBluetoothBackEntity entity = mGson.fromJson(msg, NewBluetoothBackEntity.class);
                if ("0".equals(entity.getCode())) {
                    ToastUtils.showShort(entity.getMsg());
                    mXMTClientSDK.discnt(mac);
                } else {
                    ToastUtils.showShort(entity.getMsg());
                    mXMTClientSDK.discnt(mac);
                }
                break;
        }
    }

    /**
     * 查看蓝牙信息
     */
    public void showBluetoothInfo(NewBluetoothInfoEntity newBluetoothInfoEntity) {
        // A null entity, for example from an empty reply, shows a toast instead of the sheet.
        if (newBluetoothInfoEntity == null) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        // When the address is not 12 characters, only the first entry is filled.
        String[] info = new String[3];
        // This local mac shadows the field and only holds the reported address for display.
        String mac = newBluetoothInfoEntity.getMac().toUpperCase();
        String timeStr = newBluetoothInfoEntity.getTimeStr();
        // Twelve hex characters are split into colon-separated pairs, so "a1b2c3d4e5f6" becomes
        // "A1:B2:C3:D4:E5:F6".
        if (mac.length() == 12) {

            info[0] = "蓝牙MAC: " + new StringBuffer()
                    .append(mac.substring(0, 2))
                    .append(":")
                    .append(mac.substring(2, 4))
                    .append(":")
                    .append(mac.substring(4, 6))
                    .append(":")
                    .append(mac.substring(6, 8))
                    .append(":")
                    .append(mac.substring(8, 10))
                    .append(":")
                    .append(mac.substring(10, 12));
            info[1] = "版本号为:" + newBluetoothInfoEntity.getVersinCode();
            // timeStr must have at least 10 characters. Its first five pairs are read as year,
            // month, day, hour and minute, so "2403151230" shows "24年03月15日12时30分".
            info[2] = "设备时间:" + timeStr.substring(0, 2) + "年" + timeStr.substring(2, 4) + "月" + timeStr.substring(4, 6) + "日" + timeStr.substring(6, 8) + "时" + timeStr.substring(8, 10) + "分";
        } else {
            info[0] = "蓝牙MAC: 空";
        }
        new AlertView.Builder()
                .setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("蓝牙设备信息")
                .setCancelText("取消")
                .setOthers(info)
                .build().show();
    }

    /**
     * 写入后的反馈
     */
    @Override
    public void writerOnResponse(boolean b) {

    }

    /**
     * Wraps the string taken from the device's reply in a PrivateScriteEntity and writes it with
     * code 101700, the same write type 1 makes inline.
     */
    private void sendPrivateScrit(String privateScrite) {
        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
        privateScriteEntity.setPrivateScriteStr(privateScrite);
        String data = mGson.toJson(privateScriteEntity);
        KLog.e("data=" + data);
        mXMTClientSDK.newWrite(mac, data, 101700);
    }

    /**
     * 密码开梯
     */
    private void pswOpen() {

        // Builds the open request: empty B password and user id, PSW as cell password, door type
        // "01", and floors 1 through 10.
        OpenElevatorEntity emode = new OpenElevatorEntity();
        emode.setBPsw("");
        emode.setCellPsw(PSW);
        emode.setDoorType("01");
        // Commas become spaces, giving "1 2 3 4 5 6 7 8 9 10 " with a trailing space.
        String floors = "1,2,3,4,5,6,7,8,9,10,".replaceAll(",", " ");
        emode.setFloor(floors);
        emode.setUserId("");
        String date = mGson.toJson(emode);
        mXMTClientSDK.newWrite(mac, date, 102400);
    }


    /**
     * 初始化开始等
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_reset, R.id.b_open, R.id.b_init, R.id.b_blue_info, R.id.b_blue_record, R.id.b_sync})
    public void onViewClicked(View view) {
        // type is assigned before connecting because onResponse and noNewNotifyResutlt read it
        // once the link is up.
        switch (view.getId()) {
            case R.id.b_open:
                //开梯
                type = 2;
                connectBluetooth();
                break;
            case R.id.b_init:
                //蓝牙初始化 此处直接发送密码和时间
                type = 1;
                connectBluetooth();
                break;
            case R.id.b_reset:
                //清除蓝牙信息 不重新扫描
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ToastUtils.showShort("成功");
                break;
            case R.id.b_blue_info:
                //查看蓝牙信息
                type = 4;
                connectBluetooth();
                break;
            case R.id.b_blue_record:
                //查看蓝牙的操作记录 暂无蓝牙操作记录的保存
                type = 5;
                Toast.makeText(this, "暂不支持记录获取", Toast.LENGTH_SHORT).show();
                break;
            case R.id.b_sync:
                //登记帧
                type = 6;
                connectBluetooth();
                break;
        }

    }

    /**
     * 连接蓝牙 并执行相关操作
     */
    public void connectBluetooth() {
        // Requires both Bluetooth on and a selected device; otherwise one toast covers both cases.
        if (mXMTClientSDK.isBluetoothOpened() && !"".equals(mac)) {
            showProgressDialog("开始连接设备");
            reconnected = false;
            mXMTClientSDK.connect(mac);
        } else {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        }
    }

    /**
     * 显示蓝牙的信息
     */
    public void showBlueInfo(String name, String uuid) {
        // The stored address is trimmed, but the label shows uuid as received. name comes from
        // scan results already checked as non-null.
        mac = uuid.trim();
        tvBlueInfo.setText("当前设备：" + name + " MAC：" + uuid);
        connectingMacName = name.trim();
    }

    @Override
    public void onNotifyResult(Register register) {

    }

    @Override
    public void onLadderNotifyResult(CardLog cardLog) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean b) {

    }

    /**
     * 关闭蓝牙的反馈
     */
    @Override
    public void closeNotifyOnResponse(boolean b) {

    }

    /**
     * 操作结束
     */
    @Override
    public void dealOver(boolean b) {

    }
}
