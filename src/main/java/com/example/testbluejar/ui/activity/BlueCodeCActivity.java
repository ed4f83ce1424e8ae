/*
 * Drives a Bluetooth LE device from one screen. The title bar scans for devices into a drop-down
 * list, and a picked entry sets the target address; each button or menu item then sets type and
 * calls connectBluetooth. The SDK reports back through callbacks in a fixed chain: connectedResult
 * opens the notify channel, onResponse writes the command chosen by type and starts an 8-second
 * reply watch, and noNewNotifyResutlt parses each JSON reply by the same type. Some replies lead
 * to a follow-up command being written; otherwise the link is dropped. Values typed into dialogs
 * wait in fields until onResponse builds the payload, so type and those fields must be set before
 * connecting. Firmware goes out in 256-byte chunks paced by device replies, and read card records
 * are saved to a text file in the cache directory.
 */
package com.example.testbluejar.ui.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.inuker.bluetooth.library.base.MessegeUtil;
import com.inuker.bluetooth.library.base.NewBackEntity;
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
 * Implements five SDK listener interfaces. initBlueLister registers this activity for connect,
 * notify and scan events, and those callbacks carry the whole command exchange.
 */
@SuppressLint("Registered")
public class BlueCodeCActivity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleCloseNotifyLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {
    /**
     * Shows the chosen device's name and address. The reset button writes back the bare label.
     */
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;

    /**
     * Hidden by the reset button. Either QR code button shows it again after drawing a 550 by 550
     * image into it.
     */
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;

    /**
     * Created in initBlueLister during onCreate. Every scan, connect, write and disconnect on this
     * screen goes through this one client.
     */
    private XMTClientSDK mXMTClientSDK;

    /**
     * Fixed value sent as the password in the init and open orders. It is passed on unchanged and
     * is not parsed anywhere in this class.
     */
    private static final String PSW = "474249433001";

    /**
     * Chunk size in bytes for the firmware upload. Both the chunk count in noNewNotifyResutlt and
     * the slicing in getBytesByIndex use it.
     */
    private static final int ONE_PACKAGE_LENGTH = 256;
    /**
     * Delay in milliseconds before the connection status is handled after a failed connect or
     * notify open. It is also the delay handed to RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;
    /**
     * Address of the chosen device, set by showBlueInfo and cleared by the reset button. While it
     * is empty, connectBluetooth refuses to connect and only shows a toast.
     */
    private String mac = "";
    private Gson mGson;
    /**
     * Built on the first search around contentView and reused by every later search.
     */
    private CustomPopWindow mListPopWindow;
    private PopBlueMacAdapter lAdapter;
    /**
     * Trimmed name of the chosen device. The open command is sent only when this name contains
     * "ID", the prefix onDeviceFounded gives to names it builds from the scan record.
     */
    private String connectingMacName = "";
    /**
     * Values 1 to 21 are in use. Each click handler sets it before connectBluetooth, and both
     * onResponse and noNewNotifyResutlt switch on it. Changing it while an exchange is running
     * would make the replies be parsed as a different command.
     */
    private int type = 0;//0打开蓝牙  1初始化  2开门  3升级  4查询
    /**
     * Firmware file picked from the upgrade sheet. It is read only when the device reports it is
     * ready.
     */
    private File mCurrentUpFile;

    /**
     * Number of chunks: the file length divided by 256, rounded up. Zero makes getBytesByIndex
     * return null.
     */
    private int allPackage = 0;
    /**
     * Zero-based index of the chunk being sent. The ing3 reply advances it, while the ing4 reply
     * leaves it as it is so the same chunk goes out again.
     */
    private int indexPackage = 0;
    /**
     * Whole firmware file held in memory. It is read once when the upload starts.
     */
    private byte[] gjData;
    /**
     * Choice from showChargeView. Case 12 sends "1" when it is true and "0" otherwise.
     */
    private boolean isCharge = false;
    /**
     * Choice from showGetIpTypeView. Case 16 sends "0" for automatic and "1" for manual, the same
     * mapping case 15 uses when reading the reply.
     */
    private boolean isAutoIp = false;
    /**
     * Popup layout inflated once in initPopRecyclerview and handed to the popup window on the
     * first search.
     */
    private View contentView;
    /**
     * IP through DTNUM hold dialog input from the confirm click until onResponse joins them into
     * the payload, which happens only after the link is up. They are never cleared, so they keep
     * their last values between runs.
     */
    private String IP;
    private String PORT;
    private String ZIWANG;
    private String WANGGUAN;
    private String IS_AUTO_IP;
    private String ACCOUNT;
    private String PWD;
    private String DTNUM;
    /**
     * Replaced each time a network or lift-number dialog is built. The confirm listener reads the
     * field at click time, so it sees the box of the dialog that was just shown.
     */
    private EditText netET;
    private EditText accountET;
    private EditText accountPwdET;
    private AlertView netAlertView;
    private AlertView accountAlertView;
    /**
     * Rebuilt by otherTipsAlert on every press of the other button.
     */
    private AlertView otherTipAlertView;
    /**
     * Created fresh in onResponse for the read-records command. Each record reply appends to it,
     * and dealRecord writes it out and clears it.
     */
    private ArrayList<CardLog> mCardLogList;
    /**
     * Pending status check after a failed connect or notify open. Each new failure stores its
     * check here, replacing the earlier reference, and onDestroy unsubscribes the current one.
     */
    private Subscription rxSubscription1;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Payload of the run-status command: "0" or "1", depending on which of the two menu entries
     * was chosen.
     */
    private String floorType = "0";
    /**
     * The 8-second reply watch started in onResponse. Before a new one starts, the old one is
     * unsubscribed, so at most one is pending.
     */
    private Subscription rxSubscription2;
    /**
     * Input box of the most recent showPwdView dialog. That dialog's listener reads it when
     * clicked.
     */
    private EditText pwdET;
    /**
     * Cleared when a command is written and set by the first notify reply. The reply watch reports
     * failure only while it is still false.
     */
    private boolean resposeSucceed = false;

    /**
     * Binds views and wires the title bar. It then asks for location, storage and Bluetooth
     * permissions and creates the SDK client and the device list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluecode_c);
        // ButterKnife.bind must run after setContentView, so that the @BindView fields can find
        // their views in the inflated layout.
        ButterKnife.bind(this);

        // The right button opens the device list and starts a scan. Found devices arrive in
        // onDeviceFounded.
        initTitleBar(mRlTitlebar)
                .setTitleText(getIntent().getStringExtra("title"))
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
                        // Stops here when the phone lacks BLE. Otherwise it asks to switch
                        // Bluetooth on if needed and starts the scan right after that request,
                        // without waiting for a result.
                        if (!mXMTClientSDK.isBleSupported()) {
                            ToastUtils.showShort("设备不支持");
                            return;
                        }
                        if (!mXMTClientSDK.isBluetoothOpened()) {
                            mXMTClientSDK.openBluetooth();
                        }
                        // Clears the previous scan's entries, so onDeviceFounded takes its
                        // setNewData branch for the first device found.
                        if (lAdapter != null) lAdapter.setNewData(null);
                        if (mListPopWindow == null) {
                            //创建并显示popWindow
                            mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BlueCodeCActivity.this)
                                    .setView(contentView)
                                    .setFocusable(true)
                                    .setBgDarkAlpha(0.7f)
                                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.CustomPopWindowStyle)
                                    .create();
                        }
                        // Shown 10 pixels below the title bar. The scan starts only after the list
                        // is on screen.
                        mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                        mXMTClientSDK.searchDevice();
                    }
                });

        mGson = new Gson();

        //Android6.0获取权限
        new RxPermissions(this)
                .request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        // Only a refusal shows a toast. Nothing else on the screen is gated on
                        // this result.
                        if (!granted) {
                            ToastUtils.showShort("请授权使用蓝牙，否则相关功能将无法使用");
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        // Creates the SDK client and the popup list before any click can reach them.
        initBlueLister();
        initPopRecyclerview();
        FileUtils.getCacheDirectory(this);

    }

    /**
     * Inflates the popup once. The same view and adapter serve every later search.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView lRecyclerView = contentView.findViewById(R.id.rv_blue_mac);
        Button b_cancle = contentView.findViewById(R.id.b_cancle);
        b_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this button can be pressed, the popup has been built and shown.
                // Cancelling both closes the list and stops the scan.
                mListPopWindow.dissmiss();
                mXMTClientSDK.stopSearch();// 停止扫描
            }
        });
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.VERTICAL));

        lAdapter = new PopBlueMacAdapter(R.layout.item_blue_mac);
        lRecyclerView.setAdapter(lAdapter);


        // Picking a row stores its name and address as the target, then stops the scan and closes
        // the list. It does not connect; a command button does that afterwards.
        lRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e(lAdapter.getItem(position).getMacAdr());
                showBlueInfo(lAdapter.getItem(position).getMacName(), lAdapter.getItem(position).getMacAdr());
                mXMTClientSDK.stopSearch();// 停止扫描
                mListPopWindow.dissmiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the scan, drops the link to the current device and cancels both pending timers, so
        // the delayed status check and the reply watch do not run after the screen closes.
        super.onDestroy();
        mXMTClientSDK.stopSearch();
        mXMTClientSDK.discnt(mac);
        hideProgressDialog();
        if (null != rxSubscription1) {
            if (!rxSubscription1.isUnsubscribed())
                rxSubscription1.unsubscribe();
        }
        if (null != rxSubscription2) {
            rxSubscription2.unsubscribe();
        }
    }

    /**
     * Factory for starting this screen. onCreate shows the title extra as the title bar text.
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, BlueCodeCActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Builds the client with Conf.KEY and registers this activity for connect, notify and scan
     * callbacks.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this, Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        mXMTClientSDK.setBleNotifyLister(this);
        mXMTClientSDK.setBleScanLister(this);
    }

    /**
     * On a successful connect, the notify channel is opened next, and its result arrives in
     * onResponse. On failure, one status check after WATI_TIME decides whether to give up or call
     * connect again, which is done once for each connectBluetooth.
     */
    @Override
    public void connectedResult(Boolean isconnect, String macAddress) {
        showProgressDialog("正在连接");
        if (isconnect) {             //连接成功开启通道
            mXMTClientSDK.openNotify(mac);
        } else {
            // Observable.just reads the status right away, on the calling thread. The delay only
            // postpones handling that value on the main thread by WATI_TIME.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac)).delay(WATI_TIME, TimeUnit.MILLISECONDS).retryWhen(new RetryWithDelay(1, WATI_TIME)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // Status 2, a device deselected in the meantime or a second failure ends the
                    // attempt. The SDK is told to disconnect even here, to release the link.
                    if (integer == BluetoothProfile.STATE_CONNECTED || "".equals(mac) || reconnected) {
                        hideProgressDialog();
                        ToastUtils.showShort("连接失败，稍后再试");
                        mXMTClientSDK.discnt(mac);
                        return;
                    }
                    // Set before connecting again. A second failure, which comes back through this
                    // method, then lands in the give-up branch above.
                    reconnected = true;
                    mXMTClientSDK.connect(mac);
                }
            }, new Action1<Throwable>() {
                // Error path of the status check. It does the same cleanup and shows the same
                // toast as giving up.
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
     * Writes command 101800 with an empty payload to the chosen device.
     */
    public void sendCloseBlueOrder() {
        mXMTClientSDK.newWrite(mac, "", 101800);
    }

    @Override
    public void onResponse(boolean isSuccess) {
        // The notify channel failed to open. The same one-retry status check as in connectedResult
        // runs here, but the retry shows its own progress text and also stops any scan.
        if (!isSuccess) {
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac)).delay(WATI_TIME, TimeUnit.MILLISECONDS).retryWhen(new RetryWithDelay(1, WATI_TIME)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (integer == BluetoothProfile.STATE_CONNECTED || "".equals(mac) || reconnected) {
                        hideProgressDialog();
                        mXMTClientSDK.stopSearch();// 停止扫描
                        ToastUtils.showShort("连接失败，稍后再试");
                        mXMTClientSDK.discnt(mac);
                        return;
                    }
                    showProgressDialog("正在重新连接");
                    reconnected = true;
                    mXMTClientSDK.connect(mac);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideProgressDialog();
                    mXMTClientSDK.stopSearch();// 停止扫描
                    ToastUtils.showShort("连接失败，稍后再试");
                    mXMTClientSDK.discnt(mac);
                }
            });
        } else {
            // The notify channel is open, so the command chosen by type is written now. Replies
            // come back through noNewNotifyResutlt.
            showProgressDialog("正在传输数据...");
            // Reset before writing, so the reply watch below judges only this exchange.
            resposeSucceed = false;

            switch (type) {//向设备发送指令
                case 1: //格式化
                    // Time and password order: PSW, the numbers 9 and 4, and zero for menjin, as
                    // JSON under command 101600. The reply chain continues in case 1 of
                    // noNewNotifyResutlt.
                    TimeOrderEntity lTimeOrderEntity = new TimeOrderEntity();
                    lTimeOrderEntity.setPsw(PSW);
                    lTimeOrderEntity.setShanQu(9);
                    lTimeOrderEntity.setTiHao(4);
                    lTimeOrderEntity.setMenjin(0);
                    String data = mGson.toJson(lTimeOrderEntity);
                    mXMTClientSDK.newWrite(mac, data, 101600);
                    break;
                case 2: //开门
                    // Only devices whose name contains "ID" get the open command. For others
                    // nothing is written here, and the reply watch ends the attempt after 8
                    // seconds.
                    if (connectingMacName.contains("ID")) {
                        pswOpen();//ID卡蓝牙
                    }
                    break;
                case 3: //升级
                    // Starts the firmware exchange. From here on, the device's replies drive each
                    // step in case 3 of noNewNotifyResutlt.
                    mXMTClientSDK.newWrite(mac, "", 101410);
                    break;
                case 4: //查询
                    mXMTClientSDK.newWrite(mac, "", 101400);
                    break;
                case 5://恢复出厂设置
                    // Same order as init, but with a different fixed password and no menjin value.
                    // Its replies are handled in case 5.
                    TimeOrderEntity lResetOrderEntity = new TimeOrderEntity();
                    lResetOrderEntity.setPsw("000000000000");
                    lResetOrderEntity.setShanQu(9);
                    lResetOrderEntity.setTiHao(4);
                    String resetData = mGson.toJson(lResetOrderEntity);
                    mXMTClientSDK.newWrite(mac, resetData, 101600);
                    break;

                case 6://读取记录ing
                    showProgressDialog("读取中,请稍等");
                    // A fresh list for this read. Record replies append to it.
                    mCardLogList = new ArrayList<>();
                    mXMTClientSDK.newWrite(mac, "", 107200);
                    break;

                case 7: //读取网络参数
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107380);
                    break;

                case 8: //设置网络参数
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, IP + ":" + PORT + ":" + ZIWANG + ":" + WANGGUAN + ":" + IS_AUTO_IP, 107381);
                    break;

                case 9: //读取服务器网络参数
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107382);
                    break;

                case 10: //设置服务器网络参数
                    showProgressDialog("设置中,请稍等");
                    // Server address as IP:PORT, entered through showSetNetView(false).
                    mXMTClientSDK.newWrite(mac, IP + ":" + PORT, 107383);
                    break;

                case 11: //获取当前收费方式
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107350);
                    break;
                case 12: //设置收费模式
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, isCharge ? "1" : "0", 107340);
                    break;
                case 13: //获取电梯梯号
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107386);
                    break;

                case 14: //设置电梯梯号
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, DTNUM, 107387);
                    break;
                case 15: //获取IP类型
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, DTNUM, 107388);
                    break;
                case 16: //设置IP类型
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, isAutoIp ? "0" : "1", 107389);
                    break;

                case 17: //设置MQTT账号
                    showProgressDialog("设置中,请稍等");
                    // ACCOUNT and PWD from showMqttAccountView, joined by one colon.
                    mXMTClientSDK.newWrite(mac, ACCOUNT + ":" + PWD, 107360);
                    break;
                case 18: //读取MQTT账号
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107370);
                    break;

                case 19: //设置MQTT参数
                    showProgressDialog("设置中,请稍等");
                    // MQTT address as IP:PORT, entered through showSetNetView(true).
                    mXMTClientSDK.newWrite(mac, IP + ":" + PORT, 107320);
                    break;
                case 20: //读取MQTT参数
                    showProgressDialog("读取中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107330);
                    break;

                case 21: //获取运行状态
                    showProgressDialog("读取中,请稍等");
                    // floorType picks between the two run-status menu entries.
                    mXMTClientSDK.newWrite(mac, floorType, 107510);
                    break;

            }
            // Cancels any earlier watch, so only the newest exchange can time out.
            if (null != rxSubscription2) rxSubscription2.unsubscribe();
            // If no reply arrives within 8 seconds, the link is dropped and a failure toast is
            // shown. A reply of any kind before then sets resposeSucceed and makes this a no-op.
            rxSubscription2 = Observable.just(mac).delay(8, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (!resposeSucceed) {
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                        Toast.makeText(BlueCodeCActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Error path of the watch: drops the link and hides the dialog, with no toast.
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    throwable.printStackTrace();
                }
            });
        }

        KLog.e("---打开onNotify:" + isSuccess);
    }


    @Override
    public void onDeviceFounded(SearchResult device) {
        // A missing name, or one under 12 characters, is replaced by "ID" plus characters 20 to 32
        // of the scan record's hex text, uppercased. A 40-character hex record yields "ID" and 13
        // characters. Records under 33 hex characters leave the name as reported.
        String macName = device.getName();//蓝牙名称
        if (TextUtils.isEmpty(macName) || macName.length() < 12) {
            String scanRecord = MessegeUtil.bytesToHexString(device.scanRecord);
            if (!TextUtils.isEmpty(scanRecord) && scanRecord.length() >= 33) {
                macName = "ID" + scanRecord.substring(20, 33).toUpperCase();
            }
        }
        KLog.e(macName);
        KLog.e(device.getAddress());
        //接收蓝牙名称并进行筛选

        if (TextUtils.isEmpty(macName)) {
            return;
        }
        List<BlueMacEntity> dataLs = lAdapter.getData();
        List<BlueMacEntity> list = new ArrayList<>();
        BlueMacEntity macEntity = new BlueMacEntity();
        macEntity.setMacAdr(device.getAddress());
        macEntity.setMacName(macName);

        list.add(macEntity);

        // A device is added only if no listed entry has the same address, so repeated
        // advertisements do not duplicate rows. An empty list is replaced outright with this one
        // entry.
        if (dataLs != null && dataLs.size() != 0) {
            boolean flag = true;
            for (BlueMacEntity bean : dataLs) {
                if (device.getAddress().equals(bean.getMacAdr())) {
                    flag = false;
                }
            }
            if (flag) {
                lAdapter.addData(list);
            }
        } else {
            KLog.e(device.getAddress());
            lAdapter.setNewData(list);
        }
    }

    @Override
    public void onSearchStopped() {
        // The end of a scan, whether normal or cancelled, only clears the progress dialog. The
        // device list stays open.
        hideProgressDialog();
    }

    @Override
    public void onSearchCanceled() {
        hideProgressDialog();
    }

    @Override
    public void noNewNotifyResutlt(String unicode) {
        // Any reply counts as an answer for the 8-second watch, even one with an error code.
        resposeSucceed = true;
        KLog.e(unicode);
        // Each branch parses unicode as JSON into the entity its command answers with. Most
        // branches end by disconnecting and hiding the dialog. Multi-step commands instead write
        // the next command and wait for the next reply.
        switch (type) {
            case 1: //格式化


                NewBluetoothBackEntity lBluetoothBackEntity = mGson.fromJson(unicode, NewBluetoothBackEntity.class);
                // A code other than "0" aborts at any step of the exchange.
                if (!"0".equals(lBluetoothBackEntity.getCode())) {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    return;
                }

                // Two-step exchange. The first reply carries a value in msg, which is wrapped in
                // PrivateScriteEntity and sent back as command 101700; the second reply confirms.
                // A reply of any other type does nothing, and the link stays open.
                if (lBluetoothBackEntity.getType().equals("设置时间和密码")) {
                    PrivateScriteEntity lPrivateScriteEntity = new PrivateScriteEntity();
                    lPrivateScriteEntity.setPrivateScriteStr(lBluetoothBackEntity.getMsg());
                    String data = mGson.toJson(lPrivateScriteEntity);
                    mXMTClientSDK.newWrite(mac, data, 101700);
                } else if (lBluetoothBackEntity.getType().equals("设置密码和时间后")) {
                    ToastUtils.showShort("密码和时间设置成功");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }

                break;
            case 2: //开门
                BluetoothBackEntity lEntity = mGson.fromJson(unicode, BluetoothBackEntity.class);
                KLog.e("lEntity-->tojson=" + mGson.toJson(lEntity));
                // Open flow for a "0" reply, by reply type. One type repeats the open command;
                // another sends msg back through sendPrivateScrit; any other type counts as
                // opened.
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
                        // Code "1" ends the exchange quietly, without a toast.
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    } else if ("7".equals(lEntity.getCode())) {
                        // Code "7" triggers the time and password order. Its replies then flow
                        // back through this same case.
                        TimeOrderEntity lTimeOrderEntity = new TimeOrderEntity();
                        lTimeOrderEntity.setPsw(PSW);
                        lTimeOrderEntity.setShanQu(9);
                        lTimeOrderEntity.setTiHao(4);
                        String data = mGson.toJson(lTimeOrderEntity);
                        mXMTClientSDK.newWrite(mac, data, 101600);
                    } else {
                        mXMTClientSDK.discnt(mac);
                        ToastUtils.showShort("操作失败");
                        hideProgressDialog();
                    }
                } else {
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                }
                break;
            case 3: //升级

                NewBluetoothBackEntity lBluetoothBackEntity1 = mGson.fromJson(unicode, NewBluetoothBackEntity.class);

                // A code other than "0" stops the upgrade at any stage.
                if (!"0".equals(lBluetoothBackEntity1.getCode())) {
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                    return;
                }

                // Upgrade stages by reply type. ing1 writes 101420; ing2 reads the file and sends
                // chunk 0; ing3 moves to the next chunk; ing4 sends the current chunk again. The
                // plain type reports success, and any unknown type ends with a failure toast.
                switch (lBluetoothBackEntity1.getType()) {
                    case "程序升级ing1":
                        showProgressDialog("准备升级中");
                        mXMTClientSDK.newWrite(mac, "", 101420);
                        break;
                    case "程序升级ing2":
                        showProgressDialog("已准备好升级");
                        // The file is read on an I/O thread. An exception thrown there lands in
                        // the error action below.
                        Observable.just("update.bin").map(new Func1<String, Integer>() {
                            @Override
                            public Integer call(String s) {
                                gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                return gjData.length;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // For example, 600 bytes leaves 88 over after 600 / 256 = 2, so
                                // there are 3 chunks of 256, 256 and 88 bytes. A file of 0 bytes
                                // gives 0 chunks, and getBytesByIndex then returns null.
                                allPackage = integer % ONE_PACKAGE_LENGTH == 0 ? integer / ONE_PACKAGE_LENGTH : integer / ONE_PACKAGE_LENGTH + 1;//一共分了多少包
                                indexPackage = 0;
                                byte[] datas = getBytesByIndex();
                                if (datas == null) {
                                    ToastUtils.showShort("升级文件数据为空");
                                    hideProgressDialog();
                                    mXMTClientSDK.discnt(mac);
                                    return;
                                }

                                // Index and length are sent as decimal strings together with the
                                // bytes.
                                mXMTClientSDK.writeUpdateDevF1(mac, indexPackage + "", datas.length + "", datas);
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
                    case "程序升级ing3":
                        // Progress shows the index just answered plus one, before it advances.
                        // After chunk 0 of 3 it reads 1/3 and chunk 1 is sent next.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        indexPackage++;
                        byte[] bytes = getBytesByIndex();
                        // Past the last chunk, getBytesByIndex returns null, and command 101440
                        // ends the transfer instead of another chunk.
                        if (bytes == null) {
                            mXMTClientSDK.newWrite(mac, "", 101440);
                            return;
                        }
                        mXMTClientSDK.writeUpdateDevF1(mac, indexPackage + "", bytes.length + "", bytes);
                        break;
                    case "程序升级ing4":
                        // Sends the chunk at the current index again without advancing.
                        showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                        byte[] datas = getBytesByIndex();
                        if (datas == null) {
                            mXMTClientSDK.newWrite(mac, "", 101440);
                            return;
                        }
                        mXMTClientSDK.writeUpdateDevF1(mac, indexPackage + "", datas.length + "", datas);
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

                break;
            case 4://查询
                // Device info reply: the link is dropped first, then the MAC, version and time are
                // shown in a sheet.
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                NewBluetoothInfoEntity lNewBluetoothInfoEntity = mGson.fromJson(unicode, NewBluetoothInfoEntity.class);
                showBluetoothInfo(lNewBluetoothInfoEntity);
                break;
            case 5://恢复出厂设置

                NewBluetoothBackEntity lNewBluetoothBackEntity = mGson.fromJson(unicode, NewBluetoothBackEntity.class);
                if (!"0".equals(lNewBluetoothBackEntity.getCode())) {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    return;
                }

                if (lNewBluetoothBackEntity.getType().equals("设置时间和密码")) {
                    PrivateScriteEntity lPrivateScriteEntity = new PrivateScriteEntity();
                    lPrivateScriteEntity.setPrivateScriteStr(lNewBluetoothBackEntity.getMsg());
                    String data = mGson.toJson(lPrivateScriteEntity);
                    mXMTClientSDK.newWrite(mac, data, 101700);
                } else if (lNewBluetoothBackEntity.getType().equals("设置密码和时间后")) {
                    ToastUtils.showShort("已经恢复出厂");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }

                break;

            case 6://读取记录

                NewBluetoothBackEntity lNewBluetoothBackEntity2 = mGson.fromJson(unicode, NewBluetoothBackEntity.class);
                if ("卡扣记录ing".equals(lNewBluetoothBackEntity2.getType())) {
                    // Each partial reply holds one userId,time pair. A reply with fewer than two
                    // fields is skipped without a message.
                    String[] record = lNewBluetoothBackEntity2.getMsg().split(",");//00352B,195528

                    if (record.length < 2) return;
                    String userId = record[0];
                    String time = record[1];

                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(time)) {
                        CardLog log = new CardLog();
                        log.setCount("0");
                        log.setType("4");
                        log.setUserId(userId);
                        // Slices time into five two-digit pairs: year after a leading "20", then
                        // month, day, hour and minute.
                        log.setCardTime("20" + time.substring(0, 2) + "年" + time.substring(2, 4) + "月" +
                                time.substring(4, 6) + "日" + time.substring(6, 8) + "时" + time.substring(8, 10) + "分");
                        KLog.e(" BlueRecordPresenter " + log);
                        mCardLogList.add(log);
                    }

                } else if ("卡扣记录".equals(lNewBluetoothBackEntity2.getType())) {
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    dealRecord();
                    ToastUtils.showShort("读取完成");
                } else {
                    hideProgressDialog();
                    ToastUtils.showShort("获取失败，请重试");
                    mXMTClientSDK.discnt(mac);
                }
                break;

            case 7://读取网络参数
                NewBackEntity lNewBackEntity3 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity3.getCode())) {
                    if (TextUtils.isEmpty(lNewBackEntity3.getMsg())) {
                        ToastUtils.showShort("获取失败");
                        hideProgressDialog();
                        mXMTClientSDK.discnt(mac);
                        return;
                    }

                    // msg holds four comma-separated fields kept as isAutoIp, ip, zw and wg. The
                    // last three are 8 hex digits each, and every pair of hex digits becomes one
                    // decimal part: 0A000001 gives 10.0.0.1.
                    String[] info = lNewBackEntity3.getMsg().split(",");
                    String isAutoIp = info[0];
                    String ip = info[1];
                    String zw = info[2];
                    String wg = info[3];

                    ip = Integer.parseInt(ip.substring(0, 2), 16) + "." +
                            Integer.parseInt(ip.substring(2, 4), 16) + "." +
                            Integer.parseInt(ip.substring(4, 6), 16) + "." +
                            Integer.parseInt(ip.substring(6, 8), 16);
                    zw = Integer.parseInt(zw.substring(0, 2), 16) + "." +
                            Integer.parseInt(zw.substring(2, 4), 16) + "." +
                            Integer.parseInt(zw.substring(4, 6), 16) + "." +
                            Integer.parseInt(zw.substring(6, 8), 16);
                    wg = Integer.parseInt(wg.substring(0, 2), 16) + "." +
                            Integer.parseInt(wg.substring(2, 4), 16) + "." +
                            Integer.parseInt(wg.substring(4, 6), 16) + "." +
                            Integer.parseInt(wg.substring(6, 8), 16);

                    ToastUtils.showLong("设备网络参数: " + isAutoIp + "_" + ip + "_" + zw + "_" + wg);

                } else {
                    ToastUtils.showShort("获取失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;

            case 8://设置网络参数
                NewBackEntity lNewBackEntity4 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity4.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;

            case 9://读取服务器网络参数
                NewBackEntity lNewBackEntity5 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity5.getCode())) {
                    if (TextUtils.isEmpty(lNewBackEntity5.getMsg())) {
                        ToastUtils.showShort("获取失败");
                        return;
                    }
                    // The second field is an 8-hex-digit address converted the same way. The first
                    // field is shown as received.
                    String[] info = lNewBackEntity5.getMsg().split(",");
                    String msg0 = info[0];
                    String msg1 = info[1];

                    msg1 = Integer.parseInt(msg1.substring(0, 2), 16) + "." +
                            Integer.parseInt(msg1.substring(2, 4), 16) + "." +
                            Integer.parseInt(msg1.substring(4, 6), 16) + "." +
                            Integer.parseInt(msg1.substring(6, 8), 16);

                    ToastUtils.showLong("服务器网络参数: " + msg0 + ":" + msg1);

                } else {
                    ToastUtils.showShort("获取失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 10://设置IP
                NewBackEntity lNewBackEntity6 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity6.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 11://获取收费方式

                NewBackEntity lNewBackEntity7 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity7.getCode())) {
                    if ("1".equals(lNewBackEntity7.getMsg())) {
                        ToastUtils.showShort("当前方式为：收费");
                    } else {
                        ToastUtils.showShort("当前方式为：不收费");
                    }
                } else {
                    ToastUtils.showShort("获取失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 12://设置收费方式
                NewBackEntity lNewBackEntity8 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity8.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 13://获取梯号

                NewBackEntity lNewBackEntity9 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity9.getCode())) {
                    ToastUtils.showShort("当前梯号为：" + lNewBackEntity9.getMsg());

                } else {
                    ToastUtils.showShort("获取失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 14://设置梯号

                NewBackEntity lNewBackEntity10 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity10.getCode())) {
                    ToastUtils.showShort("设置成功");

                } else {
                    ToastUtils.showShort("设置失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;

            case 15: //获取IP类型  107388

                NewBackEntity lNewBackEntity11 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity11.getCode())) {
                    // A reply msg of "0" means automatic, matching what case 16 sends.
                    boolean isAutoIp = "0".equals(lNewBackEntity11.getMsg());
                    ToastUtils.showShort("当前获取IP方式为：" + (isAutoIp ? "自动获取" : "手动配置"));
                } else {
                    ToastUtils.showShort("获取失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 16://设置IP类型 107389

                NewBackEntity lNewBackEntity12 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity12.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;

            case 17://设置MQTT账号
                NewBackEntity lNewBackEntity13 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity13.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;

            case 18://读取MQTT账号
                // Drops the link before looking at the reply. msg is account,password, split on
                // the comma, and the values are shown only for a "0" code.
                NewBackEntity lNewBackEntity14 = new Gson().fromJson(unicode, NewBackEntity.class);

                hideProgressDialog();
                mXMTClientSDK.discnt(mac);
                if ("0".equals(lNewBackEntity14.getCode())) {
                    if (TextUtils.isEmpty(lNewBackEntity14.getMsg())) {
                        ToastUtils.showShort("获取失败");
                        return;
                    }

                    ToastUtils.showLong(
                            "MQTT账号: " + lNewBackEntity14.getMsg().split(",")[0] + "\r\n" +
                                    "密码: " + lNewBackEntity14.getMsg().split(",")[1]
                    );
                }
                break;
            case 19://设置MQTT参数
                NewBackEntity lNewBackEntity15 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity15.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }

                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 20://读取MQTT参数
                hideProgressDialog();
                mXMTClientSDK.discnt(mac);
                // msg is an 8-hex-digit address, converted to dotted form, followed by a second
                // field shown as received.
                NewBackEntity lNewBackEntity16 = new Gson().fromJson(unicode, NewBackEntity.class);

                if ("0".equals(lNewBackEntity16.getCode())) {
                    if (TextUtils.isEmpty(lNewBackEntity16.getMsg())) {
                        ToastUtils.showShort("获取失败");
                        return;
                    }
                    String msg0 = lNewBackEntity16.getMsg().split(",")[0];
                    String msg1 = lNewBackEntity16.getMsg().split(",")[1];

                    msg0 = Integer.parseInt(msg0.substring(0, 2), 16) + "." +
                            Integer.parseInt(msg0.substring(2, 4), 16) + "." +
                            Integer.parseInt(msg0.substring(4, 6), 16) + "." +
                            Integer.parseInt(msg0.substring(6, 8), 16);

                    ToastUtils.showLong("MQTT参数: " + msg0 + ":" + msg1);
                }

                break;
            case 21://获取运行状态
                NewBackEntity lNewBackEntity17 = mGson.fromJson(unicode, NewBackEntity.class);
                if ("0".equals(lNewBackEntity17.getCode())) {
                    ToastUtils.showShort("运行正常");
                } else {
                    ToastUtils.showShort("运行失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
        }
    }

    /**
     * Returns the chunk at indexPackage. While more chunks follow, that is a full 256-byte slice;
     * the last chunk gets the remainder. It returns null when there are no chunks or the index is
     * past the end. With 600 bytes and index 2, it copies bytes 512 to 599, 88 in all.
     */
    private byte[] getBytesByIndex() {
        if (allPackage == 0) return null;

        int startIndex = 0;
        int endIndex = 0;
        byte[] tempData;

        if (allPackage > indexPackage + 1) {
            startIndex = indexPackage * ONE_PACKAGE_LENGTH;
            endIndex = (indexPackage + 1) * ONE_PACKAGE_LENGTH;
            tempData = new byte[ONE_PACKAGE_LENGTH];
        } else if (allPackage == indexPackage + 1) {
            startIndex = indexPackage * ONE_PACKAGE_LENGTH;
            endIndex = gjData.length;
            tempData = new byte[gjData.length - indexPackage * ONE_PACKAGE_LENGTH];
        } else {
            return null;
        }
        System.arraycopy(gjData, startIndex, tempData, 0, endIndex - startIndex);

        return tempData;
    }

    private void dealRecord() {
        // An empty or missing list only shows a toast, and no file is written.
        if (mCardLogList == null || mCardLogList.size() <= 0) {
            ToastUtils.showShort("没有记录要保存");
        } else {
            showProgressDialog("保存记录中...");
            Observable.just("").map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    // The file name is the current time as yyyy-MM-dd HH:mm followed by _Log.txt.
                    // An existing file with that name is deleted first.
                    String date = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                    final String logName = date + "_Log.txt";
                    final File logFile = new File(FileUtils.getCacheDirectory(BlueCodeCActivity.this, ""), logName);
                    com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(logFile);

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mCardLogList.size(); i++) {
                        // Each record is written as userId:cardTime followed by a comma, all on
                        // one line.
                        sb.append(mCardLogList.get(i).getUserId()).append(":").append(mCardLogList.get(i).getCardTime()).append(",");
                    }
                    FileIOUtils.writeFileFromString(logFile, sb.toString());
                    return logFile.getAbsolutePath();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    ToastUtils.showShort("保存成功");
                    hideProgressDialog();
                    // The list is cleared only after a successful write. On error the records stay
                    // in the list.
                    mCardLogList.clear();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }

    public void showBluetoothInfo(NewBluetoothInfoEntity result) {
        if (result == null) {
            ToastUtils.showShort("设备信息有误");
        } else {
            // The local mac hides the field of the same name, so the address used for commands is
            // untouched here.
            String add = result.getMac().toUpperCase();
            String mac = "";
            String time = result.getTimeStr();
            String versionCode = null;

            String deviceTime = null;

            // Only a 12-character address is split into colon-separated pairs, so A1B2C3D4E5F6
            // becomes A1:B2:C3:D4:E5:F6. Version and device time are filled only in this branch
            // and otherwise stay null.
            if (add.length() == 12) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(add.substring(0, 2)).append(":").append(add.substring(2, 4)).append(":")
                        .append(add.substring(4, 6)).append(":").append(add.substring(6, 8)).append(":")
                        .append(add.substring(8, 10)).append(":").append(add.substring(10, 12));
                mac = "蓝牙MAC: " + buffer.toString();
                versionCode = "版本号为:" + result.getVersinCode();
                // Uses the same two-digit layout as the card records: year after "20", then month,
                // day, hour and minute.
                deviceTime = "设备时间:" + time.substring(0, 2) + "年" + time.substring(2, 4) + "月" +
                        time.substring(4, 6) + "日" + time.substring(6, 8) + "时" + time.substring(8, 10) + "分";
            } else {
                mac = "蓝牙MAC: 空";
            }

            AlertView.Builder builder = new AlertView.Builder();
            builder.setContext(this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle("提示")
                    .setMessage("蓝牙设备信息")
                    .setCancelText("取消")
                    .setOthers(new String[]{mac, versionCode, deviceTime});
            AlertView alertView = builder.build();
            alertView.show();
        }

    }

    /**
     * Wraps the value taken from a reply in PrivateScriteEntity and writes it back as command
     * 101700. This is the step between the two replies of the time and password exchange.
     */
    private void sendPrivateScrit(String privateScriet) {
        PrivateScriteEntity lPrivateScriteEntity = new PrivateScriteEntity();
        lPrivateScriteEntity.setPrivateScriteStr(privateScriet);
        String data = mGson.toJson(lPrivateScriteEntity);
        KLog.e("data=" + data);
        mXMTClientSDK.newWrite(mac, data, 101700);
    }

    /**
     * Builds open command 102400 with PSW as the cell password, door type 01 and floors 1 to 10.
     * replaceAll turns the floor list into space-separated numbers ending in a space: "1 2 3 4 5 6
     * 7 8 9 10 ".
     */
    private void pswOpen() {
        OpenElevatorEntity lOpenElevatorEntity = new OpenElevatorEntity();
        lOpenElevatorEntity.setBPsw("");
        lOpenElevatorEntity.setCellPsw(PSW);
        lOpenElevatorEntity.setDoorType("01");
        lOpenElevatorEntity.setFloor("1,2,3,4,5,6,7,8,9,10,".replaceAll(",", " "));
        lOpenElevatorEntity.setUserId("");
        String data = mGson.toJson(lOpenElevatorEntity);
        mXMTClientSDK.newWrite(mac, data, 102400);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_reset, R.id.b_record, R.id.b_blue_info, R.id.set_qrcode, R.id.other_click, R.id.b_open, R.id.b_init, R.id.b_dev_update, R.id.b_dev_reset, R.id.b_qrcode})
    public void onViewClicked(View view) {
        // Every button first drops the current link, so each command starts with a fresh connect.
        if (null != mXMTClientSDK && !TextUtils.isEmpty(mac)) {
            mXMTClientSDK.discnt(mac);
        }
        switch (view.getId()) {
            case R.id.b_reset:
                // Reset clears the target. Later commands are refused until a device is picked
                // again.
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");
                ivQrcode.setVisibility(View.GONE);
                ToastUtils.showShort("成功");
                return;
            case R.id.set_qrcode:
                // Fixed values are fed to QRCodeUtil, and the result is uppercased before the
                // image is drawn.
                String seriesNumber = "474249433001";
                String line = "01";
                String floorInfo = "4";
                String curAccountId = "9";

                String qrInfo = QRCodeUtil.produceQRCodeForNewRule(line, floorInfo, seriesNumber, curAccountId);

                ivQrcode.setImageBitmap(MQRCode.createQRImage(qrInfo.toUpperCase(), 550, 550));
                ivQrcode.setVisibility(View.VISIBLE);

                return;

            case R.id.b_blue_info:

                // Each command button sets type before connectBluetooth, because onResponse reads
                // it once the link is up.
                type = 4;
                connectBluetooth();

                return;

            case R.id.other_click:
                // otherTipsAlert builds a fresh menu each time, and it is then shown.
                otherTipsAlert();
                if (otherTipAlertView != null) {
                    otherTipAlertView.show();
                }
                return;

            case R.id.b_open:

                type = 2;

                connectBluetooth();

                return;
            case R.id.b_init:

                type = 1;

                connectBluetooth();

                return;

            case R.id.b_dev_update:

                type = 3;

                // On an I/O thread, lists files whose names contain "bin" in two cache directories
                // and merges them, first directory first. Sheet positions therefore match the
                // order of the merged list.
                Observable.just("").map(new Func1<String, List<File>>() {
                    @Override
                    public List<File> call(String s) {
                        List<File> lsAssets = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCodeCActivity.this), new FileFilter() {
                            @Override
                            public boolean accept(File file) {
                                return file.getName().contains("bin");
                            }
                        });
                        List<File> ls = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCodeCActivity.this, ""), new FileFilter() {
                            @Override
                            public boolean accept(File file) {
                                return file.getName().contains("bin");
                            }
                        });

                        List<File> results = new ArrayList<File>();

                        if (lsAssets != null && !lsAssets.isEmpty()) {
                            results.addAll(lsAssets);
                        }
                        if (ls != null && !ls.isEmpty()) {
                            results.addAll(ls);
                        }

                        return results;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(final List<File> files) {
                        if (files.isEmpty()) {
                            ToastUtils.showShort("没有可升级的文件");
                        } else {
                            AlertView.Builder builder = new AlertView.Builder();
                            builder.setContext(BlueCodeCActivity.this)
                                    .setStyle(AlertView.Style.ActionSheet)
                                    .setTitle("提示")
                                    .setMessage("请选择升级文件")
                                    .setCancelText("取消");
                            List<String> names = new ArrayList<>();
                            for (int i = 0; i < files.size(); i++) {
                                names.add(files.get(i).getName());
                            }
                            builder.setDestructive(names.toArray(new String[names.size()]));

                            builder.setOnItemClickListener(new OnAlertItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Position -1 is ignored. Any other position indexes files,
                                    // since the sheet lists the names in the same order.
                                    if (position == -1) {
                                        return;
                                    }

                                    // type is already 3 from above, so connecting now starts the
                                    // upgrade with this file.
                                    mCurrentUpFile = files.get(position);
                                    connectBluetooth();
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

                return;
            case R.id.b_dev_reset:

                type = 5;

                connectBluetooth();

                return;
            case R.id.b_qrcode:
                treateForNewRule();
                return;
            case R.id.b_record:

                type = 6;
                connectBluetooth();

                return;
        }
    }

    private void treateForNewRule() {
        Random r = new Random();
        // orderId is the current time formatted as yyyyMMddHHmmss.
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String accountId = "5";
        String roomId = "1 2 3 4 5 6 7 8 9 10";

        String tihao = "01";

        String seriesNumber = "474249433001";
        String line = "4";
        String floorInfo = "";
        String curAccountId = "5";

        int t = 180000;
        // tt0 falls between 0 and 179999, so tt1 is "1" followed by a number from 1 to 180000. For
        // example, tt0 = 41 gives "142".
        int tt0 = r.nextInt(t) % t;

        String tt1 = "1" + (tt0 + 1);

        String qrInfo = QRCodeUtil.createNewQRcode(orderId, accountId, roomId, tihao, seriesNumber, line, floorInfo, "0401", "1", tt1, curAccountId);

        ivQrcode.setImageBitmap(MQRCode.createQRImage(qrInfo.toUpperCase(), 550, 550));
        ivQrcode.setVisibility(View.VISIBLE);
    }

    public void connectBluetooth() {
        // Needs Bluetooth on and a chosen address. Clearing reconnected gives this press its one
        // retry, and the result arrives in connectedResult.
        if (mXMTClientSDK.isBluetoothOpened() && !"".equals(mac)) {
            showProgressDialog("开始连接设备");
            reconnected = false;
            mXMTClientSDK.connect(mac);
        } else {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        }
    }

    public void showBlueInfo(String info, String macInfo) {
        // Stores the trimmed address and name. The label shows macInfo as passed in, untrimmed.
        mac = macInfo.trim();
        tvBlueInfo.setText("当前设备：" + info + " MAC：" + macInfo);
        connectingMacName = info.trim();
    }


    /**
     * The listener below maps each menu position to a type value. Reads connect at once; writes
     * first open an input dialog.
     */
    private void otherTipsAlert() {

        otherTipAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请靠近指纹设备")
                .setCancelText("取消");
        builder.setDestructive(
                "MQTT账户设置",// 0  17
                "MQTT账户查看",// 1  18
                "MQTT参数设置",// 2  19
                "读取MQTT参数",// 3  20

                "获取收费方式",// 4  11
                "设置收费方式",// 5
                "获取梯号",// 6 13
                "设置梯号",// 7 14

                "获取设备网络参数",// 8  7
                "设置设备网络参数",// 9 8

                "获取运行状态(56)",// 10 21
                "获取运行状态(120)"// 11 21
        );
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Write entries open their dialog 350 ms later, through the title bar's handler on
                // the main thread. The dialog's confirm path either sets type itself or relies on
                // the value set here.
                switch (position) {
                    case 0://MQTT账户设置:

                        // Set now, because showMqttAccountView connects without setting type
                        // itself.
                        type = 17;
                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showMqttAccountView();
                            }
                        }, 350);
                        break;

                    case 1://MQTT账户查看:

                        type = 18;
                        connectBluetooth();

                        break;

                    case 2://MQTT参数设置:

                        type = 19;
                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(5);
                            }
                        }, 350);
                        break;

                    case 3://读取MQTT参数:

                        type = 20;
                        connectBluetooth();

                        break;

                    case 4://获取收费方式:

                        type = 11;
                        connectBluetooth();
                        break;

                    case 5://设置收费方式
                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showChargeView();
                            }
                        }, 350);
                        break;

                    case 6://获取电梯梯号

                        type = 13;
                        connectBluetooth();
                        break;

                    case 7://设置电梯梯号

                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(3);
                            }
                        }, 350);

                        break;
                    case 8://获取设备网络参数

                        type = 7;
                        connectBluetooth();
                        break;

                    case 9://设置设备网络参数
                        mRlTitlebar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPwdView(1);
                            }
                        }, 350);


                        break;

                    case 10://获取运行状态
                        // Both run-status entries use type 21 and differ only in floorType.
                        type = 21;
                        floorType = "0";
                        connectBluetooth();
                        break;

                    case 11://获取运行状态
                        type = 21;
                        floorType = "1";
                        connectBluetooth();
                        break;

                }
            }
        });
        otherTipAlertView = builder.build();
    }

    private void showPwdView(final int setFlag) {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                // Position 0 is the only button added through setOthers. The typed text must match
                // the fixed code; then setFlag picks the next dialog: 1 device network, 2 server
                // address, 3 lift number, 4 IP type, 5 MQTT address.
                if (position == 0) {
                    String pwd = pwdET.getText().toString().trim();
                    if (!"332211".equals(pwd)) {
                        ToastUtils.showShort("密码错误");
                        return;
                    }
                    switch (setFlag) {

                        case 1:
                            //设置设备网络参数
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetDevNetView();
                                }
                            }, 350);
                            break;
                        case 2:
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetNetView(false);
                                }
                            }, 350);
                            break;
                        case 3:
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetDtNumView();
                                }
                            }, 350);
                            break;
                        case 4:
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showGetIpTypeView();
                                }
                            }, 350);
                            break;
                        case 5:
                            //设置IP
                            mRlTitlebar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSetNetView(true);
                                }
                            }, 350);
                            break;
                    }
                }
            }
        });
        AlertView mAlertView = builder.build();
        // A new box is made for each dialog, and the listener reads the pwdET field when clicked,
        // so it always reads this dialog's box.
        pwdET = new EditText(this);
        pwdET.setTextColor(getResources().getColor(R.color.txt_black));
        pwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        pwdET.setHint("请输入密码");

        mAlertView.addExtView(pwdET);
        mAlertView.show();
    }

    private void showChargeView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请选择设置方式")
                .setCancelText("取消");
        builder.setDestructive("收费", "不收费");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Both choices use type 12. Only isCharge differs, and onResponse turns it into
                // "1" or "0".
                switch (position) {
                    case 0:
                        type = 12;
                        isCharge = true;
                        connectBluetooth();
                        break;
                    case 1:
                        type = 12;
                        isCharge = false;
                        connectBluetooth();
                        break;
                }
            }
        });
        builder.build().show();
    }

    private void showSetDevNetView() {
        netAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setMessage("格式为(IP:端口:子网:网关:是否自动获取IP(0是,1否))：192.168.1.1:8080:255.255.255.0:192.168.1.1:0")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                if (position == 0) {
                    String input = netET.getText().toString().trim();
                    if (TextUtils.isEmpty(input) || !input.contains(":")) {
                        ToastUtils.showShort("请输入正确的信息");
                        return;
                    }

                    // At least five colon-separated fields are needed, and any extra fields are
                    // ignored. split drops trailing empty fields, so "a:b:c:d:" gives four and is
                    // rejected.
                    String[] s = input.split(":");
                    if (s.length < 5) {
                        ToastUtils.showShort("请输入正确的信息");
                        return;
                    }

                    IP = s[0];
                    // An address must split into exactly four dot-separated parts. "1.2.3." gives
                    // three, because the trailing empty part is dropped.
                    if (TextUtils.isEmpty(IP) || IP.split("\\.").length != 4) {
                        ToastUtils.showShort("请输入正确IP");
                        return;
                    }

                    PORT = s[1];
                    if (TextUtils.isEmpty(PORT)) {
                        ToastUtils.showShort("请输入正确端口");
                        return;
                    }
                    // Only 1 to 5 digits are parsed as a number. Values above 65535 are rejected.
                    if (!PORT.matches("\\d{1,5}") || Integer.parseInt(PORT) > 65535) {
                        ToastUtils.showShort("请输入正确端口");
                        return;
                    }

                    ZIWANG = s[2];
                    if (TextUtils.isEmpty(ZIWANG) || ZIWANG.split("\\.").length != 4) {
                        ToastUtils.showShort("请输入正确子网");
                        return;
                    }

                    WANGGUAN = s[3];
                    if (TextUtils.isEmpty(WANGGUAN) || WANGGUAN.split("\\.").length != 4) {
                        ToastUtils.showShort("请输入正确网关");
                        return;
                    }

                    // The auto flag is checked only for being non-empty. The hint shows 0 for
                    // automatic and 1 for manual.
                    if (TextUtils.isEmpty(s[4])) {
                        ToastUtils.showShort("请输入正确的参数");
                        return;
                    }
                    IS_AUTO_IP = s[4];

                    // type is set only after every field passes, so rejected input leaves the
                    // earlier type in place.
                    type = 8;

                    connectBluetooth();
                }
            }
        });
        netAlertView = builder.build();
        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        // Only digits, dots and colons can be typed into this box.
        InputFilter[] filters = {new MyInputFilter("0123456789.:")};
        netET.setFilters(filters);
        netET.setHint("请输入参数");
        netAlertView.addExtView(netET);

        netAlertView.show();
    }

    private void showSetNetView(final boolean isF1) {
        netAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setMessage("格式为：192.168.1.1:8080")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                if (position == 0) {
                    String input = netET.getText().toString().trim();
                    if (TextUtils.isEmpty(input) || !input.contains(":")) {
                        ToastUtils.showShort("请输入正确的信息");
                        return;
                    }
                    // The address is the text before the first colon, checked for four
                    // dot-separated parts as in the device network dialog.
                    IP = input.split(":")[0];
                    if (IP.split("\\.").length != 4) {
                        ToastUtils.showShort("请输入正确IP");
                        return;
                    }
                    PORT = input.split(":", -1)[1];
                    if (!PORT.matches("\\d{1,5}") || Integer.parseInt(PORT) > 65535) {
                        ToastUtils.showShort("请输入正确端口");
                        return;
                    }

                    // isF1 true selects the MQTT address command (19) and false the server address
                    // command (10). Both send IP:PORT.
                    if (isF1) {
                        type = 19;
                        connectBluetooth();
                    } else {
                        type = 10;
                        connectBluetooth();
                    }

                }
            }
        });
        netAlertView = builder.build();
        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        InputFilter[] filters = {new MyInputFilter("0123456789.:")};
        netET.setFilters(filters);
        netET.setHint("请输入参数");
        netAlertView.addExtView(netET);

        netAlertView.show();
    }

    private void showSetDtNumView() {
        netAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setMessage("设备梯号设置")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                if (position == 0) {
                    String input = netET.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        ToastUtils.showShort("请输入正确的信息");
                        return;
                    }
                    DTNUM = input;
                    // The filter allows only digits, so parseInt sees a plain number. Values above
                    // 255 are refused, for example 300 > 0xff.
                    if (Integer.parseInt(DTNUM) > 0xff) {
                        ToastUtils.showShort("梯号不可大于255");
                        return;
                    }

                    type = 14;
                    connectBluetooth();

                }
            }
        });
        netAlertView = builder.build();
        netET = new EditText(this);
        netET.setTextColor(getResources().getColor(R.color.txt_black));
        netET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        InputFilter[] filters = {new MyInputFilter("0123456789")};
        netET.setFilters(filters);
        netET.setHint("请输入梯号");
        netAlertView.addExtView(netET);

        netAlertView.show();
    }

    private void showGetIpTypeView() {
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示")
                .setMessage("请选择设置方式")
                .setCancelText("取消");
        builder.setDestructive("自动获取", "配置获取");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Both choices use type 16. isAutoIp picks the payload that onResponse sends.
                switch (position) {
                    case 0:
                        type = 16;
                        isAutoIp = true;
                        connectBluetooth();
                        break;
                    case 1:
                        type = 16;
                        isAutoIp = false;
                        connectBluetooth();
                        break;
                }
            }
        });
        builder.build().show();
    }

    //设置MQTT账号
    private void showMqttAccountView() {


        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("提示")
                .setOthers(new String[]{"确定"})
                .setCancelText("取消");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                KLog.e(" -------------- position = " + position);

                // Both fields must have content and at most 32 characters. The dialog then
                // connects with the type 17 set by the menu entry.
                if (position == 0) {

                    ACCOUNT = accountET.getText().toString().trim();
                    PWD = accountPwdET.getText().toString().trim();

                    if (TextUtils.isEmpty(ACCOUNT) || TextUtils.isEmpty(PWD)) {
                        ToastUtils.showShort("密码账号不能为空");
                        return;
                    }

                    if (ACCOUNT.length() > 32 || PWD.length() > 32) {
                        ToastUtils.showShort("密码账号长度不能超过32位");
                        return;
                    }

                    connectBluetooth();
                }
            }
        });

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);

        accountAlertView = builder.build();
        accountET = new EditText(this);
        accountET.setTextColor(getResources().getColor(R.color.txt_black));
        accountET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        accountET.setHint("请输入账号");
        accountET.setPadding(10, 10, 10, 10);
        accountET.setMaxLines(1);
        // Letters, digits, dots and colons pass the character filter, and LengthFilter caps the
        // input at 32 characters, the same limit checked on confirm.
        InputFilter[] filters = {new MyInputFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrestuvwxyz0123456789.:"), new InputFilter.LengthFilter(32)};
        accountET.setFilters(filters);
        ll.addView(accountET);

        accountPwdET = new EditText(this);
        accountPwdET.setTextColor(getResources().getColor(R.color.txt_black));
        accountPwdET.setHintTextColor(getResources().getColor(R.color.textColor_actionsheet_msg));
        accountPwdET.setHint("请输入密码");
        accountPwdET.setPadding(10, 10, 10, 10);
        accountPwdET.setMaxLines(1);
        InputFilter[] filters1 = {new MyInputFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrestuvwxyz0123456789.:"), new InputFilter.LengthFilter(32)};
        accountPwdET.setFilters(filters1);
        ll.addView(accountPwdET);

        accountAlertView.addExtView(ll);
        accountAlertView.show();
    }


    /**
     * This screen acts only on connectedResult, onResponse, noNewNotifyResutlt and the scan
     * callbacks. The callbacks from here down do nothing.
     */
    @Override
    public void writerOnResponse(boolean isSuccess) {

    }

    @Override
    public void closeNotifyOnResponse(boolean isSuccess) {

    }

    @Override
    public void onNotifyResult(Register register) {
    }

    @Override
    public void onSearchStarted() {

    }

    @Override
    public void onLadderNotifyResult(CardLog cardLog) {

    }

    @Override
    public void dealOver(boolean isOver) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean isOver) {

    }

    /**
     * LoginFilter.UsernameFilterGeneric removes typed characters for which isAllowed returns
     * false. This filter allows exactly the characters of the given string, so with "0123456789"
     * typing "12a3" leaves "123".
     */
    public class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String AllowedDigits) {
            mAllowedDigits = AllowedDigits;
        }

        @Override
        public boolean isAllowed(char c) {
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }

}
