/*
 * Lets the user find a Bluetooth device, pair with it if needed, open an RFCOMM socket to it, and
 * exchange raw bytes, either typed as space-separated hex or sent automatically from a fixed
 * command table. A search dialog lists bonded devices whose name equals bluetoothName and devices
 * reported by discovery. Choosing one sets device and either starts clientThread at once or starts
 * pairing, whose completion arrives through BTReceive and then starts clientThread. clientThread
 * connects and launches readThread, which turns incoming bytes into hex text in lBuffer, while
 * sendMessage parses hex tokens and writes them to the same socket. Worker threads reach the UI
 * only through show and showConnect, and the disconnect button's label doubles as the connection
 * state.
 */
package com.example.testbluejar.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.ui.base.adapter.CheckedBluetoothAdapter;
import com.example.testbluejar.ui.base.adapter.OtherBluetoothAdapter;
import com.example.testbluejar.util.AdvanceDecoration;
import com.example.testbluejar.util.TtsUtil;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.listener.OnItemChildClickListener;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CheckDataActivity extends BaseActivity {


    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    private BluetoothAdapter BTAdapter;
    /**
     * Written by clientThread, and read by readThread, sendMessage and closeBTSocket; sendMessage
     * treats null as not connected.
     */
    private BluetoothSocket BTSocket = null;
    /**
     * Target of the next clientThread; a list click sets it before connecting or pairing, so a
     * later bond broadcast connects to this device.
     */
    private BluetoothDevice device;
    private RecyclerView checkedBluetooth;
    private RecyclerView otherBluetooth;
    /**
     * Backing list handed to the other-devices adapter on the first discovery result; cleared at
     * the start of every search.
     */
    List<BluetoothDevice> lList = new ArrayList<>();
    /**
     * Bonded devices whose name equals bluetoothName exactly; rebuilt only when at least one
     * device is bonded.
     */
    private List<BluetoothDevice> lBluetoothDevices;
    private CheckedBluetoothAdapter mCheckedBluetoothAdapter;
    private OtherBluetoothAdapter mOtherBluetoothAdapter;
    private String bluetoothName = "RS485";
    private AlertView searchBluetoothAlert;
    /**
     * Received bytes as "XX " groups, three characters per byte; appended from readThread and
     * emptied only by the clear button.
     */
    private StringBuffer lBuffer = new StringBuffer();

    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.et_commond)
    EditText mEtCommond;
    /**
     * True after the start-check button and false after a manual send; readThread shows replies
     * only while it is false.
     */
    private boolean isAutoCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_485);
        ButterKnife.bind(this);
        initTitleBar(mRlTitlebar)
                .setTitleText("数据检测")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Registered before any search, so discovery and bond broadcasts from startSearch and
        // bondBT reach BTReceive; onDestroy unregisters it.
        registerBTReceiver();
        checkBT(this);
        // The label of this button is the connection state: clientThread sets it to "断开" plus the
        // device name on success, and the click handlers test for that prefix.
        mBtconnect.setText("未连接");
    }


    @OnClick({R.id.bt_search, R.id.bt_disconnect, R.id.bt_send,R.id.bt_clear_data,R.id.bt_start_check,R.id.bt_end_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_end_check: //结束检测
                endCheckDate();
                break;
            case R.id.bt_start_check: //开始检测
                // Set even when the check does not start, so replies stay hidden until the next
                // manual send.
                isAutoCheck = true;
                if (mBtconnect.getText().toString().contains("断开")) {
                    if (!checkDataing) {
                        mTvResult.setText("开始检测...");
                        showMyToast("开始自动检测");
                        // One-second interval, so the first command goes out one second after the
                        // click.
                        checkdata(1);
                    } else {
                        showMyToast("正在检测中...");
                    }
                } else {
                    showMyToast("设备未连接");
                }
                break;
            case R.id.bt_clear_data://清除上次的数据
                mTvResult.setText("");
                // Emptying the buffer restarts the 30-character display threshold in readThread.
                lBuffer.setLength(0);
                break;
            case R.id.bt_send://发送数据
                isAutoCheck = false;
                sendMessage(mEtCommond.getText().toString().trim());
                break;
            case R.id.bt_search: //查找蓝牙
                startSearch();
                break;
            case R.id.bt_disconnect: //断开连接
                if (mBtconnect.getText().toString().contains("断开")) {
                    closeBTSocket();
                    showConnect("未连接");
                }
                break;
        }
    }

    private void startSearch() {
        // Discovery results are delivered to BTReceive on the main thread, so they are handled
        // only after this method returns and the adapters below are in place.
        BTAdapter.startDiscovery();
        Set<BluetoothDevice> pairedDes = BTAdapter.getBondedDevices();
        // With no bonded devices the list keeps whatever the previous search stored, or stays null
        // on the first search.
        if (pairedDes.size() > 0) {
            lBluetoothDevices = new ArrayList<>();
            for (BluetoothDevice device : pairedDes) {
                if (bluetoothName.equals(device.getName()))
                    lBluetoothDevices.add(device);
            }
        }

        mCheckedBluetoothAdapter = new CheckedBluetoothAdapter(R.layout.item_bluetooth);
        mOtherBluetoothAdapter = new OtherBluetoothAdapter(R.layout.item_bluetooth);
        lList.clear();

        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alert_find_bluetooth, null);
        checkedBluetooth = extView.findViewById(R.id.rv_checked_bluetooth);
        otherBluetooth = extView.findViewById(R.id.rv_other_bluetooth);

        checkedBluetooth.setLayoutManager(new LinearLayoutManager(this));
        checkedBluetooth.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.HORIZONTAL));
        checkedBluetooth.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A bonded device needs no pairing, so the connection starts right away.
                device = (BluetoothDevice) mCheckedBluetoothAdapter.getItem(position);
                searchBluetoothAlert.dismissImmediately();
                //已配对，直接开启连接
                new clientThread().start();
            }
        });
        checkedBluetooth.setAdapter(mCheckedBluetoothAdapter);
        mCheckedBluetoothAdapter.setNewData(lBluetoothDevices);

        otherBluetooth.setLayoutManager(new LinearLayoutManager(this));
        otherBluetooth.addItemDecoration(new AdvanceDecoration(this, LinearLayoutManager.HORIZONTAL));
        otherBluetooth.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                device = (BluetoothDevice) mOtherBluetoothAdapter.getItem(position);
                // bondBT either starts pairing, with the connection following from the bond
                // broadcast, or connects at once if already bonded.
                bondBT(device);
                searchBluetoothAlert.dismissImmediately();
            }
        });
        otherBluetooth.setAdapter(mOtherBluetoothAdapter);

        searchBluetoothAlert = new AlertView("附件的蓝牙设备", "", "取消", null, null,
                this, AlertView.Style.Alert, new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Discovery is cancelled here and in bondBT; choosing a bonded device leaves it
                // running.
                BTAdapter.cancelDiscovery();
            }
        }).addExtView(extView);
        searchBluetoothAlert.show();
    }


    /*方法部分*/

    //动态注册广播接收器
    public void registerBTReceiver() {
        // Only ACTION_FOUND and ACTION_BOND_STATE_CHANGED are acted on in onReceive; the other
        // three actions arrive and are ignored.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);                       //用BroadcastReceiver来取得搜索结果 
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(BTReceive, intent);
    }

    //蓝牙设备及状态改变广播接收器
    private BroadcastReceiver BTReceive = new BroadcastReceiver() {
        // Reused across broadcasts; each branch overwrites it from the intent before use.
        BluetoothDevice mDevice = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDevice != null) {
                    // Results that arrive before the first search has built the adapter are
                    // dropped.
                    if (mOtherBluetoothAdapter == null) {
                        return;
                    }
                    // The first result puts lList in the adapter, and later ones are appended;
                    // there is no duplicate check, so a device reported twice is listed twice.
                    if (mOtherBluetoothAdapter.getData() != null && mOtherBluetoothAdapter.getData().size() > 0) {
                        mOtherBluetoothAdapter.addData(mDevice);
                    } else {
                        lList.add(mDevice);
                        mOtherBluetoothAdapter.setNewData(lList);
                    }
                }
            }  //发现设备
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {  //状态改变
                KLog.e("----配对的");
                // Bond changes are judged on the device the broadcast names. The connection itself
                // uses the device field, which the list click set before pairing started.
                mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDevice != null) {
                    int BondState = mDevice.getBondState();
                    switch (BondState) {
                        case BluetoothDevice.BOND_NONE:
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            break;
                        // Only a completed bond starts a connection; BOND_NONE after a failed or
                        // refused pairing does nothing.
                        case BluetoothDevice.BOND_BONDED:
                            try {
                                show("客户端:开始连接:");
                                new clientThread().start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver goes first so no late broadcast starts a connection while the check timer
        // and socket are being shut down.
        unregisterReceiver(BTReceive);
        endCheckDate();
        closeBTSocket();
    }
/************************************************************************************/

    public final String[] CHECK_DATA = {
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0xd3",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x02,0xd4",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x04,0xd6",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x08,0xda",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x10,0xe2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x20,0xf2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x40,0x12",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x80,0x52",

            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0x00,0xd3",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x02,0x00,0xd4",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x04,0x00,0xd6",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x08,0x00,0xda",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x10,0x00,0xe2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x20,0x00,0xf2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x40,0x00,0x12",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x00,0x80,0x00,0x52",

            "0xd2,0x00,0x00,0x00,0x00,0x00,0x01,0x00,0x00,0xd3",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x02,0x00,0x00,0xd4",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x04,0x00,0x00,0xd6",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x08,0x00,0x00,0xda",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x10,0x00,0x00,0xe2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x20,0x00,0x00,0xf2",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x40,0x00,0x00,0x12",
            "0xd2,0x00,0x00,0x00,0x00,0x00,0x80,0x00,0x00,0x52",

            "0xd2,0x00,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0xd3",
            "0xd2,0x00,0x00,0x00,0x00,0x02,0x00,0x00,0x00,0xd4",
            "0xd2,0x00,0x00,0x00,0x00,0x04,0x00,0x00,0x00,0xd6",
            "0xd2,0x00,0x00,0x00,0x00,0x08,0x00,0x00,0x00,0xda",
            "0xd2,0x00,0x00,0x00,0x00,0x10,0x00,0x00,0x00,0xe2",
            "0xd2,0x00,0x00,0x00,0x00,0x20,0x00,0x00,0x00,0xf2",
            "0xd2,0x00,0x00,0x00,0x00,0x40,0x00,0x00,0x00,0x12",
            "0xd2,0x00,0x00,0x00,0x00,0x80,0x00,0x00,0x00,0x52",

            "0xd2,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0xd3",
            "0xd2,0x00,0x00,0x00,0x02,0x00,0x00,0x00,0x00,0xd4 ",
            "0xd2,0x00,0x00,0x00,0x04,0x00,0x00,0x00,0x00,0xd6",
            "0xd2,0x00,0x00,0x00,0x08,0x00,0x00,0x00,0x00,0xda",
            "0xd2,0x00,0x00,0x00,0x10,0x00,0x00,0x00,0x00,0xe2",
            "0xd2,0x00,0x00,0x00,0x20,0x00,0x00,0x00,0x00,0xf2",
            "0xd2,0x00,0x00,0x00,0x40,0x00,0x00,0x00,0x00,0x12",
            "0xd2,0x00,0x00,0x00,0x80,0x00,0x00,0x00,0x00,0x52",

            "0xd2,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0xd3",
            "0xd2,0x00,0x00,0x02,0x00,0x00,0x00,0x00,0x00,0xd4",
            "0xd2,0x00,0x00,0x04,0x00,0x00,0x00,0x00,0x00,0xd6",
            "0xd2,0x00,0x00,0x08,0x00,0x00,0x00,0x00,0x00,0xda",
            "0xd2,0x00,0x00,0x10,0x00,0x00,0x00,0x00,0x00,0xe2",
            "0xd2,0x00,0x00,0x20,0x00,0x00,0x00,0x00,0x00,0xf2",
            "0xd2,0x00,0x00,0x40,0x00,0x00,0x00,0x00,0x00,0x12",
            "0xd2,0x00,0x00,0x80,0x00,0x00,0x00,0x00,0x00,0x52",

            "0xd2,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0xd3",
            "0xd2,0x00,0x02,0x00,0x00,0x00,0x00,0x00,0x00,0xd4",
            "0xd2,0x00,0x04,0x00,0x00,0x00,0x00,0x00,0x00,0xd6",
            "0xd2,0x00,0x08,0x00,0x00,0x00,0x00,0x00,0x00,0xda",
            "0xd2,0x00,0x10,0x00,0x00,0x00,0x00,0x00,0x00,0xe2",
            "0xd2,0x00,0x20,0x00,0x00,0x00,0x00,0x00,0x00,0xf2",
            "0xd2,0x00,0x40,0x00,0x00,0x00,0x00,0x00,0x00,0x12",
            "0xd2,0x00,0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x52"

    };

    /**
     * True from checkdata until endCheckDate; it blocks a second concurrent check and hides
     * replies in readThread.
     */
    private boolean checkDataing = false;
    /**
     * Static, so the running check is shared by every instance of this activity.
     */
    public static Subscription lDisposable;

    private void checkdata(int time) {
        checkDataing = true;
        //按间隔依次发送检测指令
        lDisposable = Observable.interval(time, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long o) {
                        // CHECK_DATA holds 56 entries, indices 0 to 55; with a 1 s interval tick
                        // 55 sends the last one at about 56 s and tick 56 stops the check.
                        if (o > 55) {
                            CheckDataActivity.this.endCheckDate();
                            return;
                        }
                        String o1 = String.valueOf(o);
                        String s1 = String.valueOf(o + 1);
                        KLog.e(o1);
                        // The tick number is used directly as the table index.
                        String command = CHECK_DATA[Integer.valueOf(o1)];
                        // Example: "0xd2,0x00,...,0x01,0xd3" becomes "0XD2,0X00,..." then "0XD2
                        // 0X00 ..." and finally "D2 00 ... 01 D3", the space-separated form
                        // sendMessage accepts.
                        command = command.toUpperCase().replaceAll(",", " ").replaceAll("0X", "");
                        // Tick 0 shows and speaks 1, so the count the user hears starts at one.
                        mTvResult.setText(" 第 " + s1 + " 次");
                        TtsUtil.read(CheckDataActivity.this, s1);
                        sendMessage(command);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 停止自动检测
     */
    private void endCheckDate() {
        TtsUtil.stop();
        // Only acts while a check is running, so repeated calls, as from onDestroy after the
        // button, only stop speech.
        if (lDisposable != null && !lDisposable.isUnsubscribed()) {
            // Guards the toast and text so a call after the views are unbound does not touch them.
            if (mTvResult != null) {
                mTvResult.setText("");
                showMyToast("停止自动检测了");
            }
            lDisposable.unsubscribe();
            checkDataing = false;
        }
    }


    //客户端
    private class clientThread extends Thread {
        public void run() {
            try {
                //创建一个Socket连接：只需要服务器在注册时的UUID号
                BTSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                showConnect("与" + device.getName() + "连接中...");
                //连接
                BTSocket.connect();//这个方法不能在主线程中执行,不然影响动画显示
                showConnect("断开" + device.getName());
                // Reading starts only after a successful connect, so readThread always sees a
                // connected socket.
                new readThread().start();

            } catch (IOException e) {
                //如果这个UUID在服务设备停止了，我们将不能连接
                showConnect("连接失败");
            }
        }
    }

    //读输入流
    private class readThread extends Thread {

        public void run() {

            // At most 1024 bytes per read; a longer burst arrives over several reads and is joined
            // in lBuffer.
            byte[] buffer = new byte[1024];
            int bytes;
            InputStream mmInStream = null;

            try {
                mmInStream = BTSocket.getInputStream();
                KLog.e("is" + mmInStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (true) {
                try {
                    // Read from the InputStream
                    if ((bytes = mmInStream.read(buffer)) > 0) {
                        // Copies just the bytes read, so stale bytes from an earlier, longer read
                        // are not converted.
                        byte[] buf_data = new byte[bytes];
                        //截取实际读取到的字节
                        for (int i = 0; i < bytes; i++) {
                            buf_data[i] = buffer[i];
                        }
                        // Example: bytes 0xD2, 0x05 give "D205", which the loop splits into "D2 05
                        // ".
                        String s1 = byteArrayToHexString(buf_data);
                        // Every byte yields two characters, so this branch handles any multi-byte
                        // read and the else handles a single byte.
                        if (s1.length() > 2) {
                            for (int i = 0; i < s1.length(); ) {
                                lBuffer.append(s1.substring(i, i + 2)).append(" ");
                                i += 2;
                            }
                        } else {
                            lBuffer.append(s1).append(" ");
                        }

                        // 30 characters is ten bytes; because the buffer is not cleared here,
                        // every later read shows the whole accumulated buffer.
                        if (lBuffer.length() >= 30) {
                            if (!isAutoCheck && !checkDataing)
                                show("返回的数据：" + lBuffer.toString());
                        }

                    }
                } catch (IOException e) {
                    // 当接收不到值的时候，将会走到这一步
                    try {
                        // A failed read ends the session: stream and socket are closed, the label
                        // reverts to "未连接", and the loop exits, ending the thread.
                        mmInStream.close();
                    } catch (IOException e1) {
                    }
                    try {
                        mmInStream.close();
                    } catch (IOException e1) {
                    }
                    closeBTSocket();
                    showConnect("未连接");
                    break;
                }
            }
        }
    }

    //关闭蓝牙socket
    private void closeBTSocket() {
        // Only a connected socket is closed and cleared; otherwise BTSocket keeps its value.
        if (BTSocket != null && BTSocket.isConnected()) {
            try {
                BTSocket.close();
                BTSocket = null;
            } catch (IOException e) {
            }
        }
    }

    //配对蓝牙
    private void bondBT(BluetoothDevice device) {
        show("客户端:配对蓝牙开始");
        // Discovery is stopped before pairing or connecting.
        BTAdapter.cancelDiscovery();//停止搜索    

        // Only BOND_NONE starts pairing and BOND_BONDED connects; BOND_BONDING waits for the
        // broadcast that BTReceive handles.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                showMyToast("客户端:开始配对");
                try {
                    // createBond is called through reflection; when it completes, the bond-state
                    // broadcast starts clientThread.
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    createBondMethod.invoke(device);
                } catch (Exception e) {
                }
                break;
            case BluetoothDevice.BOND_BONDING:
                break;
            case BluetoothDevice.BOND_BONDED:
                try {
                    KLog.e("已配对");
                    new clientThread().start();
                } catch (Exception e) {
                }
                break;
        }
    }

    //检查蓝牙
    public void checkBT(Context context) {
        BTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BTAdapter != null) {
            // If the adapter is off, the system enable request is shown; the activity carries on
            // without waiting for the answer.
            if (!BTAdapter.isEnabled()) {//蓝牙没打开,将打开
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 500);
                context.startActivity(intent);
            }
        } else {//不支持蓝牙转到设置界面
            // No default adapter: the system Bluetooth settings screen is opened instead.
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }


    //主线程
    public void show(final String msg) {
        // Called from clientThread, readThread and BTReceive, so the text view is updated on the
        // UI thread; the null check covers views not bound.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mTvResult != null)
                    mTvResult.setText(msg);
            }
        });
    }

    private void showConnect(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because clientThread and readThread change the
                // connection label.
                mBtconnect.setText(msg);
            }
        });
    }



    /**
     * Builds the explicit intent other screens use to open this activity.
     */
    public static Intent createIntent(Context mContext) {
        return new Intent(mContext, CheckDataActivity.class);
    }

    public void sendMessage(String msg) {
        // Null means no connect has succeeded, or closeBTSocket has cleared the socket.
        if (BTSocket == null) {
            showMyToast("没有连接");
        } else {
            try {
                // The text must be hex bytes separated by single spaces; an empty string or a
                // single token without a space is rejected before anything is written, and a
                // token that is not hex when it is parsed.
                if ("".equals(msg) || !msg.contains(" ")) {
                    showMyToast("数据格式不对");
                    return;
                }
                OutputStream os = BTSocket.getOutputStream();//蓝牙连接输出流
                // Example: "D2 00 01" splits into three tokens and writes three bytes; a double
                // space yields an empty token, which fails parsing.
                String[] s = msg.split(" ");
                // Write failures are caught and ignored, so a dropped link shows no message here;
                // readThread reports it instead.
                os.write(hexStringtoBytes(s));
                os.flush();
            } catch (IOException e) {
            } catch (NumberFormatException e) {
                showMyToast("数据格式不对");
            }
        }
    }

    protected void showMyToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /*-------------------------------------------------------------*/
    @BindView(R.id.bt_disconnect)
    Button mBtconnect;

    // 字节数组转化为Hex字符串
    public static String byteArrayToHexString(byte[] b) {
        String[] hexDigits = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        String hexString = "";
        for (int i = 0; i < b.length; i++) {
            // Masking turns a negative byte into 0 to 255; for 0xD2 (-46) this gives 210, whose
            // high nibble 13 maps to "D" and low nibble 2 to "2".
            int unsignedByte = b[i] & 0xff;
            int nibble = unsignedByte >> 4;
            hexString += hexDigits[nibble & 0xf];
            nibble = unsignedByte & 0xf;
            hexString += hexDigits[nibble];
        }
        return hexString;
    }

    /**
     * 字符串转字节数组
     * 16进制
     *
     * @param data
     * @return
     */
    public static byte[] hexStringtoBytes(String[] data) {
        // One byte per token, in token order.
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // byteValue keeps the low 8 bits: "D2" is 210 and becomes -46, and "1FF" becomes 0xFF;
            // non-hex text throws NumberFormatException, which sendMessage reports.
            bytes[i] = Integer.valueOf(data[i], 16).byteValue();
        }
        return bytes;
    }
}
