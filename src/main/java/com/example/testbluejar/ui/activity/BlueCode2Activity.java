/*
 * Runs a Bluetooth LE test screen: the user scans for devices whose names contain "ID", picks one,
 * and runs a numbered operation on it through XMTClientSDK. Each button stores an operation number
 * from 1 to 15 in type and calls connectBluetooth. When the link and notify channel are up,
 * onResponse sends that operation's first command and starts an eight-second timeout.
 * noNewNotifyResutlt then reads each reply by the same type, sends any follow-up (key exchange,
 * next firmware package) and finally disconnects. A failed link is retried once through a delayed
 * Rx chain guarded by reconnected, and the QR buttons draw codes locally without any connection.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.alroza.blue.newblueapi.entity.NewBackEntity;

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
 * Implements five SDK listener interfaces, but initBlueLister registers only the connect, notify
 * and scan listeners; the write and close-notify callbacks in this class have empty bodies.
 */
@SuppressLint("Registered")
public class BlueCode2Activity extends BaseActivity implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister,
        XMTClientSDK.BleCloseNotifyLister,XMTClientSDK.BleWriteLister,
        XMTClientSDK.BleNotifyLister {
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.tv_blue_info)
    TextView tvBlueInfo;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    /**
     * Address of the selected device, trimmed by showBlueInfo; the empty string means nothing is
     * selected, and connectBluetooth and both retry chains refuse to connect while it is empty.
     */
    private String mac = "";
    /**
     * Name of the selected device; onResponse sends the open command for type 2 only when this
     * name contains "ID".
     */
    private String connectingMacName = "";

    /**
     * Operation selector shared by onResponse, which sends the first command, and
     * noNewNotifyResutlt, which parses replies; it must be set before connectBluetooth runs,
     * because both callbacks read it later. Zero means no operation and matches no case in either
     * switch.
     */
    private int type = 0;

    /**
     * Device list popup, built on the first search click from contentView and reused afterwards.
     */
    private CustomPopWindow mListPopWindow;
    /**
     * Adapter for the scanned-device list; onDeviceFounded appends to it without duplicates and
     * each search click empties it first.
     */
    private PopBlueMacAdapter lAdapter;

    //升级数据分包
    private byte[] gjData;
    private final static int ONE_PACKAGE_LENGTH = 256;
    private int allPackage = 0;
    private int indexPackage = 0;

    //注册控制卡号
    private String kakouMac = "FF:FF:38:97:10:CB";

    /**
     * File picked in the upgrade sheet; it is read only after the device answers the second
     * upgrade step, so it must be set before connectBluetooth is called for type 3.
     */
    private File mCurrentUpFile;

    //获取运行状态的参数
    private String floorType = "0";

    /**
     * Four-digit passwords entered in regAlert or updateAlert; cases 8 and 9 send them prefixed
     * with "0401", so pwd "1234" goes out as "04011234".
     */
    private String pwd;
    private String oldpwd;
    /**
     * Seek bar value from the light dialog, sent as the range of command 102200.
     */
    private int distance = 0;
    /**
     * Popup content inflated by initPopRecyclerview; the search click reads it, which works
     * because onCreate calls initPopRecyclerview before any click can happen.
     */
    private View contentView;

    private XMTClientSDK mXMTClientSDK;
    /**
     * Sent as the psw of the type 1 init command and as cardType of the first QR code; the same
     * literal is written inline in the code-7 branch of case 2 and in pswOpen.
     */
    private static final String PSW = "474249433001";
    /**
     * Card records for type 6: onResponse creates the list, each record reply appends one entry,
     * and dealRecord writes the list to a file and then clears it.
     */
    private ArrayList<CardLog> mCardLogList;

    /**
     * rxSubscription1 holds the pending reconnect check; rxSubscription2 holds the reply timeout.
     * onDestroy cancels both.
     */
    private Subscription rxSubscription1;
    private Subscription rxSubscription2;
    /**
     * Set when a failed link is retried; connectBluetooth clears it, so each press retries once.
     */
    private boolean reconnected;
    /**
     * Wait in milliseconds before a failed link is retried; also passed to RetryWithDelay.
     */
    private static final int WATI_TIME = 2000;

    /**
     * Shared serializer for command payloads and reply parsing; only the type 15 payload uses its
     * own new Gson.
     */
    private Gson mGson;

    // 是否已收到设备应答，超时判断用
    private boolean resposeSucceed = false;

    /**
     * Dialogs built once in initAlter; regAlert serves both type 7 (register) and type 9 (delete),
     * so the type set before show decides what the entered password is used for.
     */
    private AlertView regAlert;
    private AlertView otherTipAlertView;
    private AlertView updateAlert;
    private AlertView lightAlert;

    /**
     * Two groups that act as one choice of control-card number: a check in either group clears the
     * other.
     */
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluecode2);
        ButterKnife.bind(this);
        // Title text comes from the "title" extra that createIntent puts in the Intent.
        String titleStr = getIntent().getStringExtra("title");
        initTitleBar(mRlTitlebar).setTitleText(titleStr).setLeftImage(R.mipmap.ic_arrow_back_white_24dp).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("搜索蓝牙").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search path: give up if BLE is missing, turn Bluetooth on if it is off, empty
                // the old list, show the popup under the title bar, then scan; each result arrives
                // in onDeviceFounded.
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
                if (mListPopWindow == null) {
                    mListPopWindow = new CustomPopWindow.PopupWindowBuilder(BlueCode2Activity.this).setView(contentView).setFocusable(true)
                            .setBgDarkAlpha(0.7f).size(-1, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.CustomPopWindowStyle).create();
                }
                mListPopWindow.showAsDropDown(mRlTitlebar, 0, 10);
                mXMTClientSDK.searchDevice();
            }
        });

        mGson = new Gson();

        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the whole request, true only when every listed
        // permission is granted, so a single refusal shows the warning; the app continues either
        // way.
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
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
        // The SDK must exist before initPopRecyclerview and the click handlers, because they call
        // mXMTClientSDK directly.
        initBlueLister();
        initPopRecyclerview();

        // Return values are ignored; these two cache directories are the ones the upgrade picker
        // scans for files and dealRecord writes logs into.
        FileUtils.getCacheDirectory(this, "");
        FileUtils.getCacheDirectory(this);

        initAlter();

        //注册控制
        radioGroup1 = findViewById(R.id.rg_kakou_mac);
        radioGroup2 = findViewById(R.id.rg_kakou_mac2);
        radioGroup1.check(R.id.rb_kakou_mac1);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing one group fires this listener with an unchecked button and then with id
                // -1; this guard ignores those calls, so only a real user selection changes
                // kakouMac.
                RadioButton checked = group.findViewById(checkedId);
                if (checked == null || !checked.isChecked()) return;
                /*根据ID获取RadioButton的实例*/
                switch (checkedId) {
                    case R.id.rb_kakou_mac1:
                        RadioButton rb1 = group.findViewById(R.id.rb_kakou_mac1);
                        // The card number is "FF:FF:" followed by the button text, so a button
                        // labelled "38:97:10:CB" gives the starting value of kakouMac.
                        kakouMac = "FF:FF:" + rb1.getText().toString();
                        // clearCheck fires the other group's listener with its button now unchecked,
                        // then with id -1; it acts only for a checked button, so kakouMac keeps the
                        // value set here.
                        radioGroup2.clearCheck();
                        break;
                    case R.id.rb_kakou_mac2:
                        RadioButton rb2 = group.findViewById(R.id.rb_kakou_mac2);
                        kakouMac = "FF:FF:" + rb2.getText().toString();
                        radioGroup2.clearCheck();
                        break;
                    case R.id.rb_kakou_mac3:
                        RadioButton rb3 = group.findViewById(R.id.rb_kakou_mac3);
                        kakouMac = "FF:FF:" + rb3.getText().toString();
                        radioGroup2.clearCheck();
                        break;
                    case R.id.rb_kakou_mac4:
                        RadioButton rb4 = group.findViewById(R.id.rb_kakou_mac4);
                        kakouMac = "FF:FF:" + rb4.getText().toString();
                        radioGroup2.clearCheck();
                        break;
                }
                KLog.e("onCheckedChanged kakouMac = " + kakouMac);
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same guard as in the first group, for the same reason: the other group's
                // clearCheck must not overwrite kakouMac.
                RadioButton checked = group.findViewById(checkedId);
                if (checked == null || !checked.isChecked()) return;
                /*根据ID获取RadioButton的实例*/
                switch (checkedId) {
                    case R.id.rb_kakou_mac5:
                        RadioButton rb1 = group.findViewById(R.id.rb_kakou_mac5);
                        kakouMac = "FF:FF:" + rb1.getText().toString();
                        radioGroup1.clearCheck();
                        break;
                    case R.id.rb_kakou_mac6:
                        RadioButton rb2 = group.findViewById(R.id.rb_kakou_mac6);
                        kakouMac = "FF:FF:" + rb2.getText().toString();
                        radioGroup1.clearCheck();
                        break;
                    case R.id.rb_kakou_mac7:
                        RadioButton rb3 = group.findViewById(R.id.rb_kakou_mac7);
                        kakouMac = "FF:FF:" + rb3.getText().toString();
                        radioGroup1.clearCheck();
                        break;
                }
                KLog.e("onCheckedChanged kakouMac = " + kakouMac);
            }
        });
    }

    /**
     * Builds the three input dialogs once; each confirm button checks its input, stores it in
     * fields, and then calls connectBluetooth, so the values are ready before onResponse reads
     * them.
     */
    private void initAlter() {
        final EditText regAddEditText = new EditText(this);
        regAddEditText.setTextColor(getResources().getColor(R.color.txt_black));
        regAddEditText.setLines(1);
        regAddEditText.setHint("请输入密码");
        regAddEditText.setHintTextColor(getResources().getColor(R.color.txt_black));
        regAddEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at four characters, and the confirm check also rejects
        // anything shorter, so only exactly four digits are accepted.
        regAddEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        regAlert = new AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("温馨提示")
                .setCancelText("取消")
                .setDestructive("确定")
                .setOthers(null)
                .setOnItemClickListener(new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the confirm button in this dialog; the cancel button does
                        // nothing.
                        if (position == 0) {
                            String inputPwd = regAddEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(inputPwd) || inputPwd.length() != 4) {
                                ToastUtils.showShort("输入密码不正确");
                                return;
                            }
                            pwd = inputPwd;
                            connectBluetooth();
                        }
                    }
                })
                .build();
        regAlert.addExtView(regAddEditText);

        final EditText newPwdEditText = new EditText(this);
        newPwdEditText.setTextColor(getResources().getColor(R.color.txt_black));
        newPwdEditText.setLines(1);
        newPwdEditText.setHint("请输入密码");
        newPwdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        newPwdEditText.setHintTextColor(getResources().getColor(R.color.txt_black));
        newPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        final EditText oldPwdEditText = new EditText(this);
        oldPwdEditText.setTextColor(getResources().getColor(R.color.txt_black));
        oldPwdEditText.setLines(1);
        oldPwdEditText.setHint("请输入旧密码");
        oldPwdEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        oldPwdEditText.setHintTextColor(getResources().getColor(R.color.txt_black));
        oldPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        updateAlert = new AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("温馨提示")
                .setCancelText("取消")
                .setDestructive("确定")
                .setOthers(null)
                .setOnItemClickListener(new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // The new password is checked first and stored in pwd before the old
                            // one is checked, so the device is contacted only when both are four
                            // digits.
                            String inputPwd = newPwdEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(inputPwd) || inputPwd.length() != 4) {
                                ToastUtils.showShort("输入密码不正确");
                                return;
                            }
                            pwd = inputPwd;
                            String inputOldPwd = oldPwdEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(inputOldPwd) || inputOldPwd.length() != 4) {
                                ToastUtils.showShort("输入密码不正确");
                                return;
                            }
                            oldpwd = inputOldPwd;
                            connectBluetooth();
                        }
                    }
                })
                .build();
        // Old-password field is added first, so it appears above the new-password field.
        updateAlert.addExtView(oldPwdEditText);
        updateAlert.addExtView(newPwdEditText);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setGravity(Gravity.CENTER);

        final TextView currentBar = new TextView(this);
        currentBar.setTextColor(getResources().getColor(R.color.txt_black));
        currentBar.setText("100");
        currentBar.setGravity(Gravity.CENTER);

        TextView min = new TextView(this);
        min.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
        min.setText("1");

        TextView max = new TextView(this);
        max.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
        max.setText("255");

        // Range is 1 to 255 with a start value of 100; before Android 8.0 the bar has no minimum
        // and starts at 0. The label above the bar mirrors the value while dragging.
        final SeekBar bar = new SeekBar(this);
        // setMin exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) bar.setMin(1);
        bar.setMax(255);
        bar.setProgress(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps distance and the label up to date while dragging; the confirm button reads
                // the bar again anyway.
                distance = progress;
                currentBar.setText(distance + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        linearLayout1.addView(min);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        linearLayout1.addView(bar, lp);
        linearLayout1.addView(max);

        linearLayout.addView(currentBar);
        linearLayout.addView(linearLayout1);

        lightAlert = new AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.Alert)
                .setTitle("温馨提示")
                .setCancelText("取消")
                .setDestructive("确定")
                .setOthers(null)
                .setOnItemClickListener(new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Reads the final bar position, because type 15 in onResponse sends
                            // distance as the range.
                            distance = bar.getProgress();
                            currentBar.setText(distance + "");
                            KLog.e("SeekBar = " + distance);
                            connectBluetooth();
                        }
                    }
                })
                .build();
        lightAlert.addExtView(linearLayout);
    }

    /**
     * Builds the popup list: picking an item selects that device through showBlueInfo, then stops
     * the scan and closes the popup; Cancel only stops the scan and closes the popup. Neither path
     * connects.
     */
    private void initPopRecyclerview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_blue_mac, null);
        RecyclerView rv = contentView.findViewById(R.id.rv_blue_mac);
        Button bCancle = contentView.findViewById(R.id.b_cancle);
        bCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // getItem(position) is read three times; the list cannot change between these
                // lines, because they all run on the same click.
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
        // Stop scanning, drop the link and cancel both pending Rx chains, so neither can touch this
        // screen after it is destroyed.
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
     * Builds the launch Intent; the title is the only extra onCreate reads.
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, BlueCode2Activity.class);
        intent.putExtra("title", title);
        return intent;
    }


    /**
     * Creates the SDK with Conf.KEY and registers this activity for connect results, notify
     * replies and scan events.
     */
    private void initBlueLister() {
        mXMTClientSDK = new XMTClientSDK(this,Conf.KEY);
        mXMTClientSDK.setBleConnectLister(this);
        //添加数据读取类
        mXMTClientSDK.setBleNotifyLister(this);
        //添加搜索蓝牙类
        mXMTClientSDK.setBleScanLister(this);
    }

    @Override
    public void connectedResult(Boolean isConnected, String btname) {
        // The dialog is shown in both branches; the failure branch hides it only when the retry
        // chain gives up.
        showProgressDialog("正在连接");
        if (isConnected) {
            //开启数据监听
            mXMTClientSDK.openNotify(mac);
        } else {
            // Observable.just reads the connection status as soon as this callback runs; the
            // two-second delay only postpones acting on it. RetryWithDelay applies only if the
            // chain itself fails. Work runs on io and results come back on the main thread.
            rxSubscription1 = Observable.just(mXMTClientSDK.getConnectStatus(mac))
                    .delay(WATI_TIME, TimeUnit.MILLISECONDS)
                    .retryWhen(new RetryWithDelay(1, WATI_TIME))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Reconnect once, only when the device is not connected and one is
                            // selected. Otherwise give up, show the failure and disconnect.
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

    @Override
    public void closeNotifyOnResponse(boolean ret) {

    }

    @Override
    public void onSearchStarted() {

    }

    /**
     * Sends command 101800 with an empty payload; in case 2 it is written just before discnt on
     * the failure paths.
     */
    public void sendCloseBlueOrder() {
        //发送断开指令
        mXMTClientSDK.newWrite(mac, "", 101800);
    }


    @Override
    public void writerOnResponse(boolean blSuccess) {

    }

    /**
     * Reports whether the notify channel opened (per its log line). On failure it runs the same
     * one-time reconnect as connectedResult, but also stops any scan. On success it sends the
     * first command for the current type and arms the reply timeout.
     */
    @Override
    public void onResponse(boolean blSuccess) {
        //连接蓝牙
        if (!blSuccess) {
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
            //开始接受数据
            showProgressDialog("正在传输数据...");
            // Cleared before the command goes out, so a reply from an earlier operation cannot
            // stop this operation's timeout.
            resposeSucceed = false;
            switch (type) {
                case 1://设备初始化
                    // Init command 101600: the payload carries PSW plus fixed ShanQu 9, TiHao 4
                    // and Menjin 0. The device then answers through the key-exchange steps handled
                    // in case 1 of noNewNotifyResutlt.
                    TimeOrderEntity mTimeOrderEntityEntity = new TimeOrderEntity();
                    mTimeOrderEntityEntity.setPsw(PSW);
                    mTimeOrderEntityEntity.setShanQu(9);
                    mTimeOrderEntityEntity.setTiHao(4);
                    mTimeOrderEntityEntity.setMenjin(0);
                    String mString = mGson.toJson(mTimeOrderEntityEntity);
                    mXMTClientSDK.newWrite(mac, mString, 101600);
                    break;
                case 2:
                    // Nothing is sent for a name without "ID"; the timeout then reports failure
                    // after eight seconds.
                    if (connectingMacName.contains("ID")) {
                        pswOpen();
                    }
                    break;
                case 3://设备升级
                    mXMTClientSDK.newWrite(mac, "", 101410);
                    break;
                case 4://设备信息读取
                    mXMTClientSDK.newWrite(mac, "", 101400);
                    break;
                case 5://恢复出厂设置
                    // Same command 101600 as init, but with a psw of twelve zeros and no Menjin;
                    // replies are handled in case 5.
                    TimeOrderEntity timeOrderEntity = new TimeOrderEntity();
                    timeOrderEntity.setPsw("000000000000");
                    timeOrderEntity.setShanQu(9);
                    timeOrderEntity.setTiHao(4);
                    String eString = mGson.toJson(timeOrderEntity);
                    mXMTClientSDK.newWrite(mac, eString, 101600);
                    break;
                case 6://卡钥匙记录
                    showProgressDialog("读取中,请稍等");
                    // A new list for each read, so records from an earlier read are not mixed in.
                    mCardLogList = new ArrayList<>();
                    mXMTClientSDK.newWrite(mac, "", 107200);
                    break;
                case 7://初始化，添加钥匙，密码
                    // Registration payload for a password key: PhoneMac of twelve zeros, fixed
                    // floors "1 2 4", room "0401", a fixed validity window, and times "0000" to
                    // "2350" after the colons are removed. UTCTime is the 16-digit value from
                    // getFormatUTCTime, and the mode is 100200. tongBuWrite takes a list, but only
                    // this one entry is sent.
                    List<Register> list = new ArrayList<>();
                    Register mRegist = new Register();
                    mRegist.PhoneMac = "000000000000";//添加密码时为空
                    mRegist.floors = "1 2 4";
                    mRegist.isSjxz = true;      // 手机限制
                    mRegist.isDirect = true;
                    mRegist.isManager = true;
                    mRegist.yxqStart = "20161222000000";
                    mRegist.yxqEnd = "20281222000000";
                    mRegist.timeStart = "00:00".replace(":", "");
                    mRegist.timeEnd = "23:50".replace(":", "");
                    mRegist.weeks = "01111111";
                    mRegist.roomnum = "0401";
                    mRegist.UTCTime = getFormatUTCTime();
                    mRegist.note = "";
                    mRegist.call_method = "01";
                    mRegist.setType(100200);//添加模式
                    mRegist.setMark("");
                    mRegist.setPwd(pwd);//密码
                    list.add(mRegist);
                    mXMTClientSDK.tongBuWrite(mac, list);
                    break;
                case 8://更新卡钥匙/密码
                    List<Register> list2 = new ArrayList<>();
                    // Change mode 100600 carries only the old and new passwords, each prefixed
                    // with room "0401", the same room used at registration.
                    Register mRegist2 = new Register();
                    mRegist2.note = "";
                    mRegist2.setType(100600);//修改模式
                    mRegist2.setMark("");
                    mRegist2.call_method = "01";
                    mRegist2.setPwd("0401" + pwd);//密码
                    mRegist2.setOldPwd("0401" + oldpwd);//old密码
                    list2.add(mRegist2);
                    mXMTClientSDK.tongBuWrite(mac, list2);
                    break;
                case 9://删除卡钥匙.删除密码
                    List<Register> list3 = new ArrayList<>();
                    // Delete mode 100700 finds the entry by its room-prefixed password.
                    Register mRegist3 = new Register();
                    mRegist3.note = "";
                    mRegist3.setType(100700);//删除模式
                    mRegist3.setMark("");
                    mRegist3.call_method = "01";
                    mRegist3.setPwd("0401" + pwd);//密码
                    list3.add(mRegist3);
                    mXMTClientSDK.tongBuWrite(mac, list3);
                    break;
                case 10://控制卡添加
                    List<Register> list4 = new ArrayList<>();
                    // Registers the selected control card: PhoneMac is kakouMac from the radio
                    // groups, the password is "FFFF", and the other fields match case 7.
                    Register mRegist4 = new Register();
                    mRegist4.PhoneMac = kakouMac;//控制卡号
                    mRegist4.floors = "1 2 4";
                    mRegist4.isSjxz = true;
                    mRegist4.isDirect = true;
                    mRegist4.isManager = true;
                    mRegist4.yxqStart = "20161222000000";
                    mRegist4.yxqEnd = "20281222000000";
                    mRegist4.timeStart = "00:00".replace(":", "");
                    mRegist4.timeEnd = "23:50".replace(":", "");
                    mRegist4.weeks = "01111111";
                    mRegist4.roomnum = "0401";
                    mRegist4.UTCTime = getFormatUTCTime();
                    mRegist4.note = "";
                    mRegist4.setPwd("FFFF");//密码
                    mRegist4.setType(100200);//添加模式
                    list4.add(mRegist4);
                    mXMTClientSDK.tongBuWrite(mac, list4);
                    break;
                case 11://删除控制卡
                    List<Register> list5 = new ArrayList<>();
                    // Deletes the control card by PhoneMac alone; the password is not set.
                    Register mRegist5 = new Register();
                    mRegist5.PhoneMac = kakouMac;//控制卡号
                    mRegist5.note = "";
                    mRegist5.setType(100700);//删除模式
                    mRegist5.setMark("");
                    mRegist5.call_method = "01";
                    list5.add(mRegist5);
                    mXMTClientSDK.tongBuWrite(mac, list5);
                    break;
                case 12://设置主模式
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107400);
                    break;
                case 13://设置从模式
                    showProgressDialog("设置中,请稍等");
                    mXMTClientSDK.newWrite(mac, "", 107500);
                    break;
                case 14://运行
                    showProgressDialog("设置中,请稍等");
                    // Status query: the payload is floorType, "0" or "1".
                    mXMTClientSDK.newWrite(mac, floorType, 107510);
                    break;
                case 15://灯光设置
                    showProgressDialog("设置中,请稍等");
                    // Light setting: range is the seek bar value (1 to 255, or 0 before Android
                    // 8.0), with second 0 and openType 1.
                    Register mGj = new Register();
                    mGj.setRange(distance);
                    mGj.setSecond(0);
                    mGj.setOpenType(1);
                    String json = new Gson().toJson(mGj);
                    mXMTClientSDK.newWrite(mac, json, 102200);
                    break;
            }

            // Cancels the previous timer, so only one timeout is active at a time.
            if (rxSubscription2 != null) {
                rxSubscription2.unsubscribe();
            }
            // After eight seconds, if no reply has set resposeSucceed, disconnect and show the
            // failure. The timer is not cancelled when a reply arrives, so it still fires, but
            // then does nothing. Long exchanges such as an upgrade pass this check as soon as
            // their first reply arrives.
            rxSubscription2 = Observable.just(mac).delay(8, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!resposeSucceed) {
                                mXMTClientSDK.discnt(mac);
                                hideProgressDialog();
                                Toast.makeText(BlueCode2Activity.this, "操作失败", Toast.LENGTH_SHORT).show();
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
        KLog.e("---打开onNotify:" + blSuccess);

    }

    //返回UTC时间
    private String getFormatUTCTime() {
        // Returns 16 digits: the local time as yyyyMMddHHmmss followed by a two-digit weekday.
        // Sunday (DAY_OF_WEEK 1) maps to index 0, giving "07", and Wednesday (4) gives "03". The
        // weekday comes from c, which holds whatever getDateLng returns, either the parsed time or
        // the current time from its fallback.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        long remoteTime = getDateLng(time, "yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(remoteTime);
        String[] mWay = {"07", "01", "02", "03", "04", "05", "06"};
        time = time + mWay[c.get(Calendar.DAY_OF_WEEK) - 1];
        return time;
    }

    /**
     * 将时间转化为时间戳
     */
    public static long getDateLng(String date, String format) {
        // On any parse error, including text that does not match the pattern, it returns the
        // current time instead of throwing.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long tt;
        Date date1;
        try {
            date1 = sdf.parse(date);
            tt = date1.getTime();
        } catch (Exception e) {
            tt = System.currentTimeMillis();
        }
        return tt;
    }

    @Override
    public void dealOver(boolean recodeResult) {
    }

    /**
     * Search end and cancel only hide the progress dialog; the popup stays open with the devices
     * found.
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
    public void onDeviceFounded(final SearchResult device) {
        KLog.e(device.getName());
        KLog.e(device.getAddress());
        // Ignores unnamed devices and names shorter than eight characters: "ID12345" has seven and
        // is dropped. The list keeps only names containing "ID", and the loop below skips any
        // address already listed.
        if (TextUtils.isEmpty(device.getName()) || device.getName().length() < 8) {
            return;
        }
        if (device.getName().contains("ID")) {
            List<BlueMacEntity> datas = lAdapter.getData();
            boolean bad = true;
            BlueMacEntity macEntity;
            final List<BlueMacEntity> adds = new ArrayList<>();
            macEntity = new BlueMacEntity();
            macEntity.setMacAdr(device.getAddress());
            macEntity.setMacName(device.getName());
            adds.add(macEntity);
            // With an empty list the one-entry list replaces the data; otherwise it is appended
            // only when no listed entry has the same address.
            if (datas == null || datas.size() == 0) {
                KLog.e(device.getAddress());
                lAdapter.setNewData(adds);
            } else {
                for (BlueMacEntity entity : datas) {
                    if (device.getAddress().equals(entity.getMacAdr())) {
                        bad = false;
                    }
                }
                if (bad) {
                    lAdapter.addData(adds);
                }
            }
        }
    }

    //低功耗蓝牙信息都在这里
    @Override
    public void noNewNotifyResutlt(String response) {
        // Every reply marks the operation as answered, even one that is parsed as a failure.
        resposeSucceed = true;
        KLog.e(response);
        NewBluetoothBackEntity rEntity;
        switch (type) {
            case 1://设备初始化
                // Init flow: a reply of type "设置时间和密码" (set time and password) carries a message
                // that goes back as a PrivateScriteEntity with command 101700. The later reply
                // "设置密码和时间后" (after setting password and time) ends it successfully. Any nonzero
                // code disconnects.
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    if (rEntity.getType().equals("设置时间和密码")) {
                        //发私钥
                        PrivateScriteEntity mPrivateScriteEntity = new PrivateScriteEntity();
                        mPrivateScriteEntity.setPrivateScriteStr(rEntity.getMsg());
                        String mString = mGson.toJson(mPrivateScriteEntity);
                        mXMTClientSDK.newWrite(mac, mString, 101700);
                    } else if (rEntity.getType().equals("设置密码和时间后")) {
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
            case 2:
                //开梯
               BluetoothBackEntity lEntity = mGson.fromJson(response, BluetoothBackEntity.class);
                KLog.e("lEntity-->tojson=" + mGson.toJson(lEntity));
                if (lEntity != null) {
                    // Code 0 with "after setting" type sends the open command again; "设置时间和密码"
                    // (set time and password) sends the key; any other type means the door opened.
                    // Code 7 sends the init command 101600 with the PSW value, so the device then
                    // walks through the key exchange and ends back at pswOpen.
                    if ("0".equals(lEntity.getCode())) {
                        if (lEntity.getType().equals("设置密码和时间后")) {
                            //下发密码
                            KLog.e("connectingMacName=" + connectingMacName);
                            pswOpen();

                        } else if (lEntity.getType().equals("设置时间和密码")) {
                            //发私钥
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
                        TimeOrderEntity initOrder = new TimeOrderEntity();
                        initOrder.setPsw("474249433001");
                        initOrder.setShanQu(9);
                        initOrder.setTiHao(4);
                        String mString = mGson.toJson(initOrder);
                        mXMTClientSDK.newWrite(mac, mString, 101600);
                    } else {
                        //发送断开指令
                        sendCloseBlueOrder();
                        mXMTClientSDK.discnt(mac);
                        ToastUtils.showShort("操作失败");
                        hideProgressDialog();
                    }
                } else {
                    //发送断开指令
                    sendCloseBlueOrder();
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    ToastUtils.showShort("操作失败");
                }
                break;
            case 3://设备升级
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    // Upgrade steps: ing1 triggers 101420, ing2 loads the file and sends package
                    // 0, ing3 acknowledges and moves to the next package, ing4 asks to resend the
                    // current one, and the final "程序升级" (program upgrade) reply means done. Once
                    // no package is left, command 101440 is sent.
                    switch (rEntity.getType()) {
                        case "程序升级ing1":
                            //发起升级
                            showProgressDialog("准备升级中");
                            mXMTClientSDK.newWrite(mac, "", 101420);
                            break;
                        case "程序升级ing2":
                            showProgressDialog("已准备好升级");
                            // The "update.bin" string is ignored; the map reads mCurrentUpFile off
                            // the main thread, and a read failure (for example, no file chosen)
                            // goes to the error handler.
                            Observable.just("update.bin").map(new Func1<String, Integer>() {
                                @Override
                                public Integer call(String s) {
                                    gjData = FileIOUtils.readFile2BytesByChannel(mCurrentUpFile);
                                    return gjData.length;
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    //分包
                                    allPackage = integer % 256 == 0 ? integer / 256 : integer / 256 + 1;
                                    indexPackage = 0;
                                    byte[] send = getBytesByIndex();
                                    if (send == null) {
                                        ToastUtils.showShort("升级文件数据为空");
                                        hideProgressDialog();
                                        mXMTClientSDK.discnt(mac);
                                    } else {
                                        // writeUpdateDev takes the package index and byte count as
                                        // strings, followed by the data.
                                        mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", send.length + "", send);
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
                        case "程序升级ing3":
                            //发送下一包
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            indexPackage++;
                            byte[] send2 = getBytesByIndex();
                            if (send2 == null) {
                                //发送升级完成
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", send2.length + "", send2);
                            }
                            break;
                        case "程序升级ing4":
                            //重发当前包
                            showProgressDialog("升级中... " + (indexPackage + 1) + "/" + allPackage);
                            byte[] send3 = getBytesByIndex();
                            if (send3 == null) {
                                //发送升级完成
                                mXMTClientSDK.newWrite(mac, "", 101440);
                            } else {
                                mXMTClientSDK.writeUpdateDev(mac, indexPackage + "", send3.length + "", send3);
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
            case 4: {
                // Disconnects before parsing, since this one reply carries all the information.
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                NewBluetoothInfoEntity bluetoothInfo = mGson.fromJson(response, NewBluetoothInfoEntity.class);
                showBluetoothInfo(bluetoothInfo);
            }
            break;
            case 5: {
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    if (rEntity.getType().equals("设置时间和密码")) {
                        //发私钥
                        PrivateScriteEntity privateScriteEntity = new PrivateScriteEntity();
                        privateScriteEntity.setPrivateScriteStr(rEntity.getMsg());
                        String mString = mGson.toJson(privateScriteEntity);
                        mXMTClientSDK.newWrite(mac, mString, 101700);
                    } else if (rEntity.getType().equals("设置密码和时间后")) {
                        ToastUtils.showShort("已经恢复出厂");
                        mXMTClientSDK.discnt(mac);
                        hideProgressDialog();
                    }
                } else {
                    ToastUtils.showShort("失败");
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                }
            }
            break;
            case 6: {
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                // Each "卡扣记录ing" (card record) reply holds "id,time"; a closing "卡扣记录" reply saves
                // the list; any other type aborts. An entry with an empty part is skipped by
                // returning early, while one with fewer than two parts is skipped by the length
                // check.
                if ("卡扣记录ing".equals(rEntity.getType())) {
                    String[] s = rEntity.getMsg().split(",");
                    if (s.length >= 2) {
                        String id = s[0];
                        String time = s[1];
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(time)) {
                            return;
                        }
                        CardLog cardLog = new CardLog();
                        cardLog.setCount("0");
                        cardLog.setType("4");
                        cardLog.setUserId(id);
                        // Each two-character pair of time is read as hex: "0C" becomes 12. The
                        // first pair gets 2000 added for the year, then month, day, hour and
                        // minute follow, so time needs at least ten characters.
                        cardLog.setCardTime(Integer.parseInt(time.substring(0, 2), 16) + 2000 + "年" + Integer.parseInt(time.substring(2, 4), 16) + "月" + Integer.parseInt(time.substring(4, 6), 16) + "日" + Integer.parseInt(time.substring(6, 8), 16) + "时" + Integer.parseInt(time.substring(8, 10), 16) + "分");
                        KLog.e(" BlueRecordPresenter " + cardLog);
                        mCardLogList.add(cardLog);
                    }
                } else if ("卡扣记录".equals(rEntity.getType())) {
                    mXMTClientSDK.discnt(mac);
                    hideProgressDialog();
                    dealRecord();
                    ToastUtils.showShort("读取完成");
                } else {
                    hideProgressDialog();
                    ToastUtils.showShort("获取失败，请重试");
                    mXMTClientSDK.discnt(mac);
                }
            }
            break;
            case 7://注册密码钥匙
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    ToastUtils.showShort("注册成功");
                } else {
                    ToastUtils.showShort("注册失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 8://修改密码钥匙
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    ToastUtils.showShort("更新成功");
                } else {
                    ToastUtils.showShort("更新失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 9://删除密码
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                if ("0".equals(rEntity.getCode())) {
                    ToastUtils.showShort("删除成功");
                } else {
                    ToastUtils.showShort("删除失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 10://控制卡注册
            case 11://控制卡删除
                hideProgressDialog();
                // Both control-card replies show the device's own message whatever the code.
                rEntity = mGson.fromJson(response, NewBluetoothBackEntity.class);
                ToastUtils.showShort(rEntity.getMsg());
                mXMTClientSDK.discnt(mac);
                break;
            case 12://设置主模式
            case 13://设置从模式
            case 15://灯光设置
                // These replies are parsed as the SDK's NewBackEntity; only code "0" counts as
                // success.
                NewBackEntity mNewBackEntity = mGson.fromJson(response, NewBackEntity.class);
                if ("0".equals(mNewBackEntity.getCode())) {
                    ToastUtils.showShort("设置成功");
                } else {
                    ToastUtils.showShort("设置失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
            case 14://运行状态
                NewBackEntity mNewBackEntity2 = mGson.fromJson(response, NewBackEntity.class);
                if ("0".equals(mNewBackEntity2.getCode())) {
                    ToastUtils.showShort("运行正常");
                } else {
                    ToastUtils.showShort("运行失败");
                }
                mXMTClientSDK.discnt(mac);
                hideProgressDialog();
                break;
        }

    }

    @Override
    public void onNotifyResult(Register bean) {

    }

    @Override
    public void onLadderNotifyResult(CardLog mLog) {

    }

    @Override
    public void onLadderOverNotifyResult(boolean recodeResult) {

    }

    /**
     * Returns package indexPackage of gjData, or null when no package is left. With 600 bytes and
     * 3 packages: index 0 copies bytes 0 to 255, index 1 copies 256 to 511, index 2 is the last
     * and copies the remaining 88, and index 3 returns null. The copy length in the first branch
     * always works out to 256.
     */
    private byte[] getBytesByIndex() {
        if (allPackage == 0) return null;
        if (allPackage > indexPackage + 1) {
            byte[] b = new byte[ONE_PACKAGE_LENGTH];
            System.arraycopy(gjData, indexPackage * ONE_PACKAGE_LENGTH, b, 0, (indexPackage + 1) * ONE_PACKAGE_LENGTH - indexPackage * ONE_PACKAGE_LENGTH);
            return b;
        } else if (allPackage == indexPackage + 1) {
            byte[] b = new byte[gjData.length - indexPackage * ONE_PACKAGE_LENGTH];
            System.arraycopy(gjData, indexPackage * ONE_PACKAGE_LENGTH, b, 0, gjData.length - indexPackage * ONE_PACKAGE_LENGTH);
            return b;
        } else {
            return null;
        }
    }

    //记录处理
    private void dealRecord() {
        // The file is written off the main thread and the list is cleared only after success. On
        // error the trace is printed, and the progress dialog and the list stay as they are.
        if (mCardLogList != null && mCardLogList.size() > 0) {
            showProgressDialog("保存记录中...");
            Observable.just("").map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    // One file per minute: the name is the current time to the minute plus
                    // "_Log.txt", and a file of the same name is replaced. Entries are written as
                    // "userId:time," one after another, each ending in a comma.
                    String dateTime = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                    String name = dateTime + "_Log.txt";
                    File file = new File(FileUtils.getCacheDirectory(BlueCode2Activity.this, ""), name);
                    com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(file);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (CardLog log : mCardLogList) {
                        stringBuilder.append(log.getUserId());
                        stringBuilder.append(":");
                        stringBuilder.append(log.getCardTime());
                        stringBuilder.append(",");
                    }
                    FileIOUtils.writeFileFromString(file, stringBuilder.toString());
                    return file.getAbsolutePath();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    ToastUtils.showShort("保存成功");
                    hideProgressDialog();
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

    //设备信息
    public void showBluetoothInfo(NewBluetoothInfoEntity entity) {
        if (entity == null) {
            ToastUtils.showShort("设备信息有误");
            return;
        }
        String[] oArry = new String[3];
        // A 12-character MAC is split into six colon-separated pairs. Any other length shows only
        // the first line, leaving version and time empty. The time digits are shown as they are,
        // two by two, without the hex conversion used for card records.
        String blueXx = entity.getMac().toUpperCase();
        String timeStr = entity.getTimeStr();
        if (blueXx.length() == 12) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(blueXx.substring(0, 2)).append(":");
            sBuffer.append(blueXx.substring(2, 4)).append(":");
            sBuffer.append(blueXx.substring(4, 6)).append(":");
            sBuffer.append(blueXx.substring(6, 8)).append(":");
            sBuffer.append(blueXx.substring(8, 10)).append(":");
            sBuffer.append(blueXx.substring(10, 12));
            oArry[0] = "蓝牙MAC: " + sBuffer.toString();
            oArry[1] = "版本号为:" + entity.getVersinCode();
            oArry[2] = "设备时间:" + timeStr.substring(0, 2) + "年" + timeStr.substring(2, 4) + "月" + timeStr.substring(4, 6) + "日" + timeStr.substring(6, 8) + "时" + timeStr.substring(8, 10) + "分";
        } else {
            oArry[0] = "蓝牙MAC: 空";
        }
        new AlertView.Builder().setContext(this).setStyle(AlertView.Style.ActionSheet).setTitle("提示")
                .setMessage("蓝牙设备信息").setCancelText("取消").setOthers(oArry).build().show();
    }

    //发私钥
    private void sendPrivateScrit(String msg) {
        // Sends the device's message back with command 101700; case 2 uses it, while cases 1 and 5
        // build the same payload inline.
        PrivateScriteEntity mPrivateScriteEntity = new PrivateScriteEntity();
        mPrivateScriteEntity.setPrivateScriteStr(msg);
        String mString = mGson.toJson(mPrivateScriteEntity);
        KLog.e("data="+mString);
        mXMTClientSDK.newWrite(mac, mString, 101700);
    }

    //设备开锁
    private void pswOpen() {
        OpenElevatorEntity openElevatorEntity = new OpenElevatorEntity();
        openElevatorEntity.setBPsw("");
        openElevatorEntity.setCellPsw("474249433001");
        openElevatorEntity.setDoorType("01");
        // Replacing the commas gives "1 2 3 4 5 6 7 8 9 10 " with a trailing space, the
        // space-separated floor format the other payloads use.
        openElevatorEntity.setFloor("1,2,3,4,5,6,7,8,9,10,".replaceAll(",", " "));
        openElevatorEntity.setUserId("");
        String json = mGson.toJson(openElevatorEntity);
        mXMTClientSDK.newWrite(mac, json, 102400);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @OnClick({R.id.b_init, R.id.b_open, R.id.b_dev_update, R.id.b_blue_info, R.id.b_dev_reset, R.id.b_reset, R.id.b_del_pwd,
            R.id.b_reg_pwd, R.id.b_update_pwd, R.id.b_reg_kakou, R.id.b_del_kakou, R.id.b_record,R.id.b_qrcode,R.id.set_qrcode,
            R.id.other_click,R.id.b_set_light})
    public void onViewClicked(View view) {
        // Most buttons set type and connect at once. The password and light buttons set type and
        // open a dialog that connects on confirm, and the upgrade button sets type and connects
        // only after a file is chosen.
        switch (view.getId()) {
            case R.id.b_init:
                type = 1;
                connectBluetooth();
                break;
            case R.id.b_open:
                type = 2;
                connectBluetooth();
                break;
            case R.id.b_dev_update:
                type = 3;
                // Collects files whose names contain "bin" from both cache directories, off the
                // main thread. Either directory may yield null or nothing; an empty result shows a
                // toast instead of the picker.
                Observable.just("").map(new Func1<String, List<File>>() {
                    @Override
                    public List<File> call(String s) {
                        List<File>  list =  com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCode2Activity.this), new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getName().contains("bin");
                            }
                        });
                        List<File> otherFiles = com.blankj.utilcode.util.FileUtils.listFilesInDirWithFilter(FileUtils.getCacheDirectory(BlueCode2Activity.this, ""), new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getName().contains("bin");
                            }
                        });
                        List<File> files = new ArrayList<>();
                        if (list != null && !list.isEmpty()) {
                            files.addAll(list);
                        }
                        if (otherFiles != null && !otherFiles.isEmpty()) {
                            files.addAll(otherFiles);
                        }
                        return files;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> files) {
                        if (files.isEmpty()) {
                            ToastUtils.showShort("没有可升级的文件");
                        } else {
                            AlertView.Builder builder = new AlertView.Builder();
                            builder.setContext(BlueCode2Activity.this).setStyle(AlertView.Style.ActionSheet).setTitle("提示")
                                    .setMessage("请选择升级文件").setCancelText("取消");
                            List<String> names = new ArrayList<>();
                            for (File file : files) {
                                names.add(file.getName());
                            }
                            // The names are added in the same order as files, so a picked position
                            // indexes the right file; -1 is checked before indexing.
                            builder.setDestructive(names.toArray(new String[names.size()]));
                            builder.setOnItemClickListener(new OnAlertItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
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
            case R.id.b_blue_info:
                type = 4;
                connectBluetooth();
                break;
            case R.id.b_dev_reset:
                type = 5;
                connectBluetooth();
                break;
            case R.id.b_record:
                type = 6;
                connectBluetooth();
                break;
            case R.id.b_reset:
                // Clears the selection: disconnects any current device, stops the scan, empties
                // mac and the name, and hides the QR image. Later operations then ask for a device
                // until one is picked again.
                if (!"".equals(mac)) {
                    mXMTClientSDK.discnt(mac);
                }
                mac = "";
                connectingMacName = "";
                mXMTClientSDK.stopSearch();
                tvBlueInfo.setText("当前设备：");

                ivQrcode.setVisibility(View.GONE);
                ToastUtils.showShort("成功");
                break;
            case R.id.b_reg_pwd:
                type = 7;
                if (regAlert != null) {
                    regAlert.show();
                }
                break;
            case R.id.b_update_pwd:
                type = 8;
                if (updateAlert != null) {
                    updateAlert.show();
                }
                break;
            case R.id.b_del_pwd:
                type = 9;
                if (regAlert != null) {
                    regAlert.show();
                }
                break;
            case R.id.b_reg_kakou:
                type = 10;
                connectBluetooth();
                break;
            case R.id.b_del_kakou:
                type = 11;
                connectBluetooth();
                break;
            case R.id.b_qrcode: {
                String number = "5";
                String socpeType = "1 2 3 4 5 6 7 8 9 10";
                String doorType = "01";
                String cardType = PSW;
                String timeArea = "4";
                String cookieValue = "";
                String userId = "0401";
                String userType = "1";
                String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                Random random = new Random();
                // nextInt(180000) is already below 180000, so the modulo changes nothing and tag
                // runs from 1 to 180000; tag 42 gives serial number "142".
                int tag = random.nextInt(180000) % (180000 - 1 + 1) + 1;
                String serialNo = "1" + tag;
                String qrcode = QRCodeUtil.createNewQRcode(date, number, socpeType, doorType, cardType, timeArea, cookieValue, userId, userType, serialNo, "5");
                // The code text is upper-cased before it is drawn at 550 by 550 pixels.
                ivQrcode.setImageBitmap(MQRCode.createQRImage(qrcode.toUpperCase(), 550, 550));
                ivQrcode.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.set_qrcode: {
                //KA 设置二维码
                String cardType = "4";
                String KA = "474249433001";
                String localId = "9";
                String qrcode2 = QRCodeUtil.produceQRCodeForNewRule("01", cardType, KA, localId);
                ivQrcode.setImageBitmap(MQRCode.createQRImage(qrcode2.toUpperCase(), 550, 550));
                ivQrcode.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.other_click:
                // The sheet is rebuilt on every click, so the previous instance is dropped.
                otherTipsAlert();
                if (otherTipAlertView != null) {
                    otherTipAlertView.show();
                }
                break;
            case R.id.b_set_light:
                type = 15;
                if (lightAlert != null) {
                    lightAlert.show();
                }
                break;
        }
    }

    public void connectBluetooth() {
        // Needs Bluetooth on and a device selected. reconnected is cleared here, so each new
        // attempt gets its one retry again in connectedResult or onResponse.
        if (mXMTClientSDK.isBluetoothOpened() && !"".equals(mac)) {
            showProgressDialog("开始连接设备");
            reconnected = false;
            mXMTClientSDK.connect(mac);
        } else {
            ToastUtils.showShort("请打开蓝牙，选择要链接的蓝牙");
        }
    }

    public void showBlueInfo(String name, String mac2) {
        // Only the stored address is trimmed; the label shows mac2 as it was passed in.
        mac = mac2.trim();
        tvBlueInfo.setText("当前设备：" + name + " MAC：" + mac2);
        connectingMacName = name.trim();
    }

    private void otherTipsAlert() {
        otherTipAlertView = null;
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(BlueCode2Activity.this).setStyle(AlertView.Style.ActionSheet).setTitle("提示")
                .setMessage("请靠近指纹设备").setCancelText("取消");
        // Items 0 to 3 map to types 12, 13 and 14 (twice): the two status items differ only in
        // floorType, "0" or "1".
        builder.setDestructive("设置主模式", "设置从模式", "获取运行状态(56)", "获取运行状态(120)");
        builder.setOnItemClickListener(new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        type = 12;
                        connectBluetooth();
                        break;
                    case 1:
                        type = 13;
                        connectBluetooth();
                        break;
                    case 2:
                        type = 14;
                        floorType = "0";
                        connectBluetooth();
                        break;
                    case 3:
                        type = 14;
                        floorType = "1";
                        connectBluetooth();
                        break;
                }
            }
        });
        otherTipAlertView = builder.build();
    }


}
