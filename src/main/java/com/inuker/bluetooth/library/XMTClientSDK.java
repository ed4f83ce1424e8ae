/*
 * Drives lift and door controller devices over Bluetooth LE: it scans, connects, turns on
 * notifications, sends commands and turns the devices' replies into listener callbacks, and it
 * also returns QR code strings built by MessegeUtil. connect records which of three known service
 * and characteristic sets the device offers in mService, mCharacter and mNotify, and every later
 * write, openNotify and closeNotify uses that choice, so the order is connect, then openNotify,
 * then writes. Outgoing commands are cut into 20-byte packets posted on a Handler with fixed gaps.
 * Incoming packets are gathered in mBuffer and parsed as "$" text frames, as a "$JMXX" binary
 * transfer, or as D1…D2 hex frames matched against the queue in tongBuShuJuData at indexSize;
 * writeDatas holds a second queue that advances on successful RETN replies.
 */
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.FacilityEntity;
import com.inuker.bluetooth.library.base.MessegeUtil;
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.OpenOrderEntity;
import com.inuker.bluetooth.library.base.PrivateScriteEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.SZNewBackEntity;
import com.inuker.bluetooth.library.base.TimeOrderEntity;
import com.inuker.bluetooth.library.base.VeinEntity;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the state of one conversation at a time: one address, one chosen service triple, one reply
 * buffer and one pair of command queues, all updated from client callbacks.
 */
public class XMTClientSDK {
    /**
     * Scan length passed to each LE step of the request in searchDevice; SCAN_TIME is the second
     * argument of the first LE step and the only argument of the classic step.
     */
    private final int MILLISECOND = 4000;
    private final int SCAN_TIME = 1;
    /**
     * Service, write and notify characteristic UUIDs of one device family; connect copies this
     * triple into mService, mCharacter and mNotify when a discovered service equals SERVICE_UUID.
     */
    private final String SERVICE_UUID = "69400001-b5a3-f393-e0a9-e50e24dcca99";
    private final String CHARACTER_UUID = "69400002-b5a3-f393-e0a9-e50e24dcca99";
    private final String NOTIFY_UUID = "69400003-b5a3-f393-e0a9-e50e24dcca99";

    /**
     * Second triple, selected in connect when a discovered service equals XMT_SERVICE_UUID; these
     * UUIDs use the standard Bluetooth base UUID form with a 16-bit short value.
     */
    private final String XMT_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private final String XMT_CHARACTER_UUID = "0000fff6-0000-1000-8000-00805f9b34fb";
    private final String XMT_NOTIFY_UUID = "0000fff7-0000-1000-8000-00805f9b34fb";


    /**
     * Third triple, selected when FINGER_SERVICE_UUID is found; sendToBlueFinger writes with 60 ms
     * gaps but, like the other send methods, to whichever triple connect selected.
     */
    private final String FINGER_SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    private final String FINGER_CHARACTER_UUID = "00001001-0000-1000-8000-00805f9b34fb";
    private final String FINGER_NOTIFY_UUID = "00001002-0000-1000-8000-00805f9b34fb";


    /**
     * The triple chosen by the last successful connect. They stay null until a connect finds one
     * of the three services, and they are read when each delayed packet write runs, not when it is
     * posted.
     */
    private UUID mService;
    private UUID mCharacter;
    private UUID mNotify;
    /**
     * Address given to the last connect call; the shared connect callback reports it and the
     * notify handler uses it to send follow-up commands, so only one device conversation is
     * tracked at a time.
     */
    private String macAddre;
    private BluetoothClient mClient;
    private Context mContext;
    /**
     * Listener fields are never left null by the constructor or the setters: a no-op is put in
     * place, so callbacks invoke them without checks.
     */
    private BleConnectLister mBleConnectLister;
    private BleCloseNotifyLister mBleCloseNotifyLister;
    private BleWriteLister mBleWriteLister;
    private BleScanLister mBleScanLister;
    private BleNotifyLister mBleNotifyLister;
    /**
     * Scratch result for D1…D2 replies and for the 100900 and 101000 replies, rebuilt per reply
     * and passed to onNotifyResult; the default branch of the notify handler sets it back to null
     * after use.
     */
    private Register mRegister;
    /**
     * Text gathered from notify packets until a whole reply is recognised. It is cleared with
     * setLength(0) after D1…D2 replies and set to null by newDeviceProcess and saveJMXXProcess;
     * onNotify creates a new one when it finds null.
     */
    private StringBuffer mBuffer;
    /**
     * Raw bytes of a $JMXX transfer, starting with the first packet, whose first 16 bytes are
     * header and not payload; saveJMXXProcess skips those 16.
     */
    private byte[] mBytes;
    /**
     * Payload bytes still expected during a $JMXX transfer; each packet's length is subtracted and
     * the transfer ends once the value drops below zero.
     */
    private int dataLength;
    /**
     * True while a $JMXX transfer is being collected; onNotify then appends raw bytes and skips
     * all text parsing until the transfer ends.
     */
    private boolean isTransing;
    /**
     * Result codes with the same values that newDeviceProcess reads from the third field of RETN
     * replies, where "0" means success and lets the writeDatas queue continue.
     */
    public final static String SUCESSE = "0";
    public static final String FAIL = "1";
    public static final String CHECK_ERROR = "2";
    public static final String PSW_ERROR = "3";
    public static final String DATA_ERROR = "4";
    public static final String RE_REG_USER_INFO = "5";
    public static final String NO_SUPPORT_REG = "6";
    public static final String NEED_UPDATE_TIME = "7";
    public static final String UPDATE_FAILE = "8";
    public static final String WUYE_CLOSE = "9";

    /**
     * Whole reply frames compared with the D1…D2 text cut out of mBuffer in the notify handler's
     * default branch; the SET_EQUIPMENT and SET_SYSTEM_SWIF pairs are instead compared with the
     * entire buffer.
     */
    private final String OPEN_ELEVATOR_SUCCESS = "D101420101D2";
    private final String OPEN_ELEVATOR_FAIL = "D101420202D2";
    private final String FIRST_ANSY_BACK = "D101410101D2";
    private final String UNSUPPORT_ANSY = "D101410404D2";
    private final String ANSYED_BACK = "D101410202D2";
    private final String REPORT_LOSS_SUCCESS = "D101470101D2";
    private final String FIRST_REPLACE_SUCCESS = "D101480101D2";
    private final String REPLACE_SUCCESS = "D101480202D2";
    private final String FIRST_DELET_SUCCESS = "D1014A0101D2";
    private final String DELET_SUCCESS = "D1014A0202D2";
    private final String STATE_DIRECTLY_LADDER_SUCCESS = "D1015B0101D2";
    private final String STATE_DIRECTLY_LADDER_FAIL = "D1015B0202D2";
    private final String SET_EQUIPMENT_SUCCESS = "D1014B0101D2";
    private final String SET_EQUIPMENT_FAIL = "D1014B0303D2";
    private final String SET_SYSTEM_SWIF_SUCCESS = "D1014C0101D2";
    private final String SET_SYSTEM_SWIF_FAIL = "D1014C0303D2";
    private final String SET_PERMISSIONS = "000000000000";
    /**
     * These callback objects are created lazily on first use and reused afterwards, so all
     * connections share one notify handler, one connect callback and one write response.
     */
    private BleNotifyResponse mBleNotifyResponse;
    private BleConnectResponse mBleConnectResponse;
    private SearchResponse mSearchResponse;
    /**
     * Gate for onNotify: set false on each successful connect and true only when enabling
     * notifications reports code 0, so packets before that are dropped.
     */
    private boolean openNotiying = false;
    private BleWriteResponse mBleWriteResponse;
    private BleUnnotifyResponse mBleUnnotifyResponse;
    private BleReadRssiResponse mBleReadRssiResponse;
    /**
     * Values collected by the RSSI callback; getRess replaces the list on each call, and the
     * callback object, created once, adds to whichever list the field holds when it runs.
     */
    private List<Integer> ress;
    /**
     * One Gson instance serialises every result entity and parses the JSON arguments of newWrite
     * and writeVein.
     */
    private Gson mGson = new Gson();
    private BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(3)   // 连接如果失败重试3次
            .setConnectTimeout(3000)   // 连接超时3s
            .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
            .setServiceDiscoverTimeout(3000)  // 发现服务超时3s
            .build();
    /**
     * Last command bytes built by write. During record sync the notify handler patches its counter
     * and checksum bytes, and because write has no case for type 100404 the follow-up write
     * resends this patched array.
     */
    private byte[] messageData;
    /**
     * Copy of the list last passed to write. indexSize points at the entry whose reply is awaited,
     * and that entry's type chooses how a D1…D2 reply is parsed; while the list is null or empty
     * such replies are not parsed and the text stays in mBuffer.
     */
    private List<Register> tongBuShuJuData;//同步数据
    /**
     * Queue filled by tongBuWrite. runTongBuData removes and sends its head, and newDeviceProcess
     * calls runTongBuData again after each RETN reply with code "0", so entries go out one per
     * successful reply.
     */
    private List<Register> writeDatas;

    /**
     * Logs every message at error level, repeating the tag inside the text.
     */
    private void myLog(String tag, String content) {
        Log.e(tag, "tag: " + tag + " content: " + content);
    }

    /**
     * Creates the Bluetooth client and puts no-op listeners and an unnotify callback in place, so
     * client callbacks can call the listeners before the caller has set any.
     */
    public XMTClientSDK(Context context, String key) {
        // Conf values are static, so a later instance built with another key changes the flag that
        // gates every instance's connect and QR methods.
        Conf.STATE_PACKAGE = context.getPackageName();
        Conf.SET_KEY = MessegeUtil.checkKey(key);
        mContext = context;

        if (mClient == null) {
            synchronized (XMTClientSDK.class) {
                if (mClient == null) mClient = new BluetoothClient(context);
            }
        }

        if (mBleConnectLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleConnectLister == null) {
                    mBleConnectLister = new BleConnectLister() {
                        @Override
                        public void connectedResult(Boolean result, String message) {

                        }
                    };
                }
            }
        }
        if (mBleCloseNotifyLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleCloseNotifyLister == null) {
                    mBleCloseNotifyLister = new BleCloseNotifyLister() {
                        @Override
                        public void closeNotifyOnResponse(boolean code) {

                        }
                    };
                }
            }
        }

        if (mBleWriteLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleWriteLister == null) {
                    mBleWriteLister = new BleWriteLister() {
                        @Override
                        public void writerOnResponse(boolean result) {

                        }
                    };
                }
            }
        }

        if (mBleScanLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleScanLister == null) {
                    mBleScanLister = new BleScanLister() {

                        @Override
                        public void onSearchStarted() {

                        }

                        @Override
                        public void onSearchStopped() {

                        }

                        @Override
                        public void onDeviceFounded(SearchResult device) {

                        }

                        @Override
                        public void onSearchCanceled() {

                        }
                    };
                }
            }
        }

        if (mBleNotifyLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleNotifyLister == null) {
                    mBleNotifyLister = new BleNotifyLister() {
                        @Override
                        public void onResponse(boolean result) {

                        }

                        @Override
                        public void onLadderNotifyResult(CardLog log) {

                        }

                        @Override
                        public void onLadderOverNotifyResult(boolean flag) {

                        }

                        @Override
                        public void onNotifyResult(Register register) {

                        }

                        @Override
                        public void noNewNotifyResutlt(String json) {

                        }

                        @Override
                        public void dealOver(boolean code) {

                        }
                    };
                }
            }
        }

        // Reports the result of closeNotify: code 0 becomes true and any other code false.
        if (mBleUnnotifyResponse == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleUnnotifyResponse == null) {
                    mBleUnnotifyResponse = new BleUnnotifyResponse() {
                        @Override
                        public void onResponse(int code) {
                            if (code == 0) {
                                mBleCloseNotifyLister.closeNotifyOnResponse(true);
                            } else {
                                mBleCloseNotifyLister.closeNotifyOnResponse(false);
                            }
                        }
                    };
                }
            }
        }

    }

    /**
     * A null argument installs a no-op listener, so the connect callback can always call
     * connectedResult.
     */
    public void setBleConnectLister(BleConnectLister bleConnectLister) {
        mBleConnectLister = bleConnectLister;
        if (mBleConnectLister == null) {
            mBleConnectLister = new BleConnectLister() {
                @Override
                public void connectedResult(Boolean result, String mac) {

                }
            };
        }
    }

    /**
     * Same null handling; the search forwarder reads this field at each event, so a listener set
     * during a scan receives the remaining events of that scan.
     */
    public void setBleScanLister(BleScanLister bleScanLister) {
        mBleScanLister = bleScanLister;
        if (mBleScanLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleScanLister == null) {
                    mBleScanLister = new BleScanLister() {

                        @Override
                        public void onSearchStarted() {

                        }

                        @Override
                        public void onSearchStopped() {

                        }

                        @Override
                        public void onDeviceFounded(SearchResult device) {

                        }

                        @Override
                        public void onSearchCanceled() {

                        }
                    };
                }
            }
        }
    }

    /**
     * A null argument installs a no-op; the shared write response reads this field for each packet
     * result.
     */
    public void setBleWriteLister(BleWriteLister bleWriteLister) {
        mBleWriteLister = bleWriteLister;
        if (mBleWriteLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleWriteLister == null) {
                    mBleWriteLister = new BleWriteLister() {
                        @Override
                        public void writerOnResponse(boolean result) {

                        }
                    };
                }
            }
        }
    }

    /**
     * A null argument installs a no-op, because the notify handler, newDeviceProcess and
     * saveJMXXProcess all call this listener without checking.
     */
    public void setBleNotifyLister(BleNotifyLister bleNotifyLister) {
        mBleNotifyLister = bleNotifyLister;
        if (mBleNotifyLister == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleNotifyLister == null) {
                    mBleNotifyLister = new BleNotifyLister() {
                        @Override
                        public void onResponse(boolean result) {

                        }

                        @Override
                        public void onLadderNotifyResult(CardLog log) {

                        }

                        @Override
                        public void onLadderOverNotifyResult(boolean flag) {

                        }

                        @Override
                        public void onNotifyResult(Register register) {

                        }

                        @Override
                        public void noNewNotifyResutlt(String json) {

                        }

                        @Override
                        public void dealOver(boolean code) {

                        }
                    };
                }
            }
        }
    }

    private BluetoothClient getClient() {
        return mClient;
    }

    /**
     * Every later scan, connect, write and listener registration goes through the client set here
     * instead of the one created in the constructor.
     */
    public void setClient(BluetoothClient client) {
        mClient = client;
    }

    /***************************************生成码的API接口*************************************************/
    /**
     * 生成二维码，type为"2"时使用新格式
     */
    public String produceQRCode(String doorType, String floor, String userId,
                                String isAccountData, String isJieLift, String isLift,
                                String data, String data1, String psw, String type) {
        // Each QR method returns twelve zeros when the key check in the constructor failed.
        if (!Conf.SET_KEY) return "000000000000";
        // Type "2" uses the newer builder with "N" for both newRules and delay, the same as
        // produceNewQRCode with those values; any other type, null included, uses the older
        // builder.
        if ("2".equals(type)) {
            return MessegeUtil.createNewQRcodeOther(doorType, floor, userId, isAccountData, isJieLift, isLift, data, data1, psw, "N", "N");
        } else {
            // The older builder gets "01" when isAccountData is "2" or "02" and "02" for anything
            // else, null included; so "02" becomes "01" and "1" becomes "02".
            return MessegeUtil.createQrcode(doorType, floor, userId, "2".equals(isAccountData) || "02".equals(isAccountData) ? "01" : "02", isJieLift, isLift, data, data1);
        }
    }

    public String produceNewQRCode(String doorType, String floor, String userId,
                                   String isAccountData, String isJieLift, String isLift,
                                   String data, String data1, String psw, String newRules, String delay) {
        // Same key gate as produceQRCode; here the caller supplies the newRules and delay values
        // that produceQRCode fixes at "N".
        if (!Conf.SET_KEY) return "000000000000";
        return MessegeUtil.createNewQRcodeOther(doorType, floor, userId, isAccountData, isJieLift, isLift,
                data, data1, psw, newRules, delay);
    }

    /**
     * 直接设置电梯开门
     */
    public String produceQRCodeForSettingElevatorOpen(String psw) {
        if (!Conf.SET_KEY) return "000000000000";
        // psw is uppercased before use, so a null psw throws; the two password fields are empty
        // and the mode letter is "O", against "P" in produceQRCodeForSettingElevatorPsw.
        return MessegeUtil.produceQRCodeForSettingElevator(psw.toUpperCase(), "", "", "O");
    }

    /**
     * 电梯乘梯密码设置
     */
    public String produceQRCodeForSettingElevatorPsw(String ghnlqpsw, String psw1, String psw2) {
        if (!Conf.SET_KEY) return "000000000000";
        // Only ghnlqpsw is uppercased; psw1 and psw2 pass through as given, with mode letter "P".
        return MessegeUtil.produceQRCodeForSettingElevator(ghnlqpsw.toUpperCase(), psw1, psw2, "P");
    }

    /**
     * 生成新规则的二维码
     */
    public String produceQRCodeForNewRule(String ghnlq, String nowTime, String doorState, String type) {
        if (!Conf.SET_KEY) return "000000000000";
        // The arguments go to the builder unchanged; only the key gate is applied here.
        return MessegeUtil.produceQRCodeForNewRule(ghnlq, nowTime, doorState, type);
    }

    public String getSetDoorQRCode(String timeMinutes, String toggle, String doorClearFlag, String selfClearFlag) {
        if (!Conf.SET_KEY) return "000000000000";
        // The four arguments are passed through unchanged once the key gate passes.
        return MessegeUtil.getSetDoorQRCode(timeMinutes, toggle, doorClearFlag, selfClearFlag);
    }

    /**
     * 搜索设备
     */
    public void searchDevice() {
        // The forwarding SearchResponse is created once and looks up mBleScanLister at each event,
        // so changing the scan listener later redirects events of this and later scans.
        if (mSearchResponse == null) {
            synchronized (XMTClientSDK.class) {
                if (mSearchResponse == null) {
                    mSearchResponse = new SearchResponse() {
                        @Override
                        public void onSearchStarted() {
                            if (mBleScanLister != null) {
                                mBleScanLister.onSearchStarted();
                            }
                        }

                        @Override
                        public void onDeviceFounded(SearchResult device) {
                            if (mBleScanLister != null) {
                                mBleScanLister.onDeviceFounded(device);
                            }
                        }

                        @Override
                        public void onSearchStopped() {
                            if (mBleScanLister != null) {
                                mBleScanLister.onSearchStopped();
                            }
                        }

                        @Override
                        public void onSearchCanceled() {
                            if (mBleScanLister != null) {
                                mBleScanLister.onSearchCanceled();
                            }
                        }
                    };
                }
            }
        }

        // Three steps in the order added: an LE step with MILLISECOND and SCAN_TIME, a classic
        // step with SCAN_TIME, then another LE step with MILLISECOND alone.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(MILLISECOND, SCAN_TIME)
                .searchBluetoothClassicDevice(SCAN_TIME)
                .searchBluetoothLeDevice(MILLISECOND)
                .build();
        // Returns at once; results arrive through mSearchResponse.
        mClient.search(request, mSearchResponse);
    }

    public boolean connect(String mac) {
        // Returns false only when the key check failed; otherwise it returns true as soon as the
        // request is queued, and the real outcome comes through connectedResult.
        if (!Conf.SET_KEY) return false;
        this.macAddre = mac;
        // The connect callback is built once and reads macAddre when it fires, so it reports the
        // address of the latest connect call even for the result of an earlier one.
        if (mBleConnectResponse == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleConnectResponse == null) {
                    mBleConnectResponse = new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                            if (code == 0) {
                                // Reset so incoming packets are ignored until openNotify succeeds
                                // again on this connection.
                                openNotiying = false;
                                // Each discovered service is tested against all three families and
                                // each match overwrites the triple, so with several known services
                                // the last one in the list wins; with none, the previous triple
                                // (null at first) stays.
                                for (BleGattService serve : data.getServices()) {
                                    //Xmt
                                    UUID serviceUUid = UUID.fromString(XMT_SERVICE_UUID);
                                    UUID serviceUUid2 = UUID.fromString(SERVICE_UUID);
                                    UUID serviceUUid3 = UUID.fromString(FINGER_SERVICE_UUID);

                                    if (serve.getUUID().equals(serviceUUid)) {
                                        mService = UUID.fromString(XMT_SERVICE_UUID);
                                        mCharacter = UUID.fromString(XMT_CHARACTER_UUID);
                                        mNotify = UUID.fromString(XMT_NOTIFY_UUID);
                                        myLog("XMT？", "XMT正常");
                                    }
                                    if (serve.getUUID().equals(serviceUUid2)) {
                                        mService = UUID.fromString(SERVICE_UUID);
                                        mCharacter = UUID.fromString(CHARACTER_UUID);
                                        mNotify = UUID.fromString(NOTIFY_UUID);
                                        myLog("JT？", "JT正常");
                                    }
                                    if (serve.getUUID().equals(serviceUUid3)) {
                                        mService = UUID.fromString(FINGER_SERVICE_UUID);
                                        mCharacter = UUID.fromString(FINGER_CHARACTER_UUID);
                                        mNotify = UUID.fromString(FINGER_NOTIFY_UUID);
                                        myLog("静脉？", "静脉正常");
                                    }
                                }
                                // Logged as normal whether or not a known service matched.
                                myLog("设备蓝牙通知的服务正常吗？", "正常");

                                // The notify handler is created on the first successful connect
                                // and reused for every later connection; openNotify before that
                                // passes null to the client.
                                if (mBleNotifyResponse == null) {
                                    synchronized (XMTClientSDK.class) {
                                        if (mBleNotifyResponse == null) {
                                            mBleNotifyResponse = new BleNotifyResponse() {
                                                @Override
                                                public void onNotify(UUID service, UUID character, byte[] value) {
                                                    // Drops all packets until enabling notifications has
                                                    // reported success.
                                                    if (!openNotiying) return;
                                                    // Only packets from the chosen service and notify
                                                    // characteristic are parsed; the comparison uses the
                                                    // triple as it stands when the packet arrives.
                                                    if (service.equals(mService) && character.equals(mNotify)) {
                                                        try {
                                                            // Each packet is decoded to text before the mode
                                                            // check, but during a $JMXX transfer only the raw
                                                            // bytes are kept.
                                                            String backStr = new String(value, "UTF-8");
                                                            if (mBuffer == null) {
                                                                mBuffer = new StringBuffer();
                                                            }

                                                            if (mBytes == null) {
                                                                mBytes = new byte[]{};
                                                            }

                                                            // Binary mode: subtract the packet size, append the
                                                            // raw bytes and return without touching mBuffer,
                                                            // which still holds the header text that
                                                            // saveJMXXProcess reads. With a declared length of
                                                            // 40, a 20-byte first packet leaves 40-(20-16)=36,
                                                            // then 20-byte packets leave 16 and -4, so the third
                                                            // packet ends the transfer. A remaining count of
                                                            // exactly zero does not end it; only a negative one
                                                            // does.
                                                            if (isTransing) {
                                                                dataLength = dataLength - value.length;
                                                                mBytes = MessegeUtil.byteMerger(mBytes, value);
                                                                if (dataLength < 0) {
                                                                    isTransing = false;
                                                                    saveJMXXProcess();
                                                                }
                                                                return;
                                                            }
                                                            // Text mode: the packet is appended so that replies
                                                            // split over several packets are parsed once
                                                            // complete.
                                                            mBuffer.append(backStr);
                                                            myLog("返回的指令", "--mBuffer---" + mBuffer.toString());
                                                            // Start of a binary transfer. The declared length is
                                                            // the fourth comma field of this packet alone, so
                                                            // the header must arrive in one packet; the 16
                                                            // header bytes of the first packet are not counted
                                                            // as received payload.
                                                            if (mBuffer.toString().contains("$JMXX")) {
                                                                isTransing = true;
                                                                try {
                                                                    String[] strs = backStr.split(",");
                                                                    dataLength = Integer.parseInt(strs[3]);
                                                                    dataLength = dataLength - (value.length - 16);
                                                                    mBytes = MessegeUtil.byteMerger(mBytes, value);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if ((mBuffer.toString().contains("$") && mBuffer.toString().contains("\r\n"))
                                                                    || (mBuffer.toString().contains("$") && mBuffer.toString().contains("*"))) {
                                                                newDeviceProcess();

                                                            } else if (tongBuShuJuData != null && tongBuShuJuData.size() > 0) {
                                                                switch (tongBuShuJuData.get(indexSize).getType()) {
                                                                    //同步数据
                                                                    case 100400:
                                                                    case 100404:
                                                                        myLog("同步数据", "同步数据");
                                                                        if (mBuffer.toString().startsWith("D1")
                                                                                && mBuffer.toString().endsWith("D2")) {
                                                                            String syncDataString = mBuffer.toString();
                                                                            myLog("syncDataString", "syncDataString=" + syncDataString);
                                                                            //结束编码
                                                                            if (syncDataString.contains("FFFFFFFFFFFF") || mBuffer.toString().contains("000000000000")
                                                                                    || syncDataString.contains("D10F4300000000FFFFA5A5A5A5A5FFFF010036D2"))
                                                                            {
                                                                                mBleNotifyLister.onLadderOverNotifyResult(true);
                                                                            } else {
                                                                                //取出校验部分
                                                                                String jiaoyan = syncDataString.substring(6, syncDataString.length() - 4);
                                                                                myLog("jiayan", "jiayan=" + jiaoyan);
                                                                                String jiaoyanhe = syncDataString.substring(syncDataString.length() - 4, syncDataString.length() - 2);
                                                                                myLog("jiayanhe", "jiayanhe=" + jiaoyanhe);
                                                                                //校验和
                                                                                String hexJiaoYanHe = MessegeUtil.makeChecksum(jiaoyan).toUpperCase();
                                                                                myLog("hexJiaoYanHe", "hexJiaoYanHe=" + hexJiaoYanHe);
                                                                                CardLog cardLog = new CardLog();
                                                                                // On a matching checksum the counter is advanced and
                                                                                // written into messageData: the byte five from the
                                                                                // end is set to zero, the next two take the counter
                                                                                // bytes, and the byte two from the end takes
                                                                                // SumCheck over bytes 3 to 10 plus those three
                                                                                // bytes. messageData must therefore hold at least 11
                                                                                // bytes. The counter is a short, so after 32767 it
                                                                                // wraps to -32768.
                                                                                if (hexJiaoYanHe.equals(jiaoyanhe)) {
                                                                                    //序号加一
                                                                                    recordCounter++;
                                                                                    byte[] recordCounterb = MessegeUtil.shortToByteArray(recordCounter);
                                                                                    messageData[messageData.length - 5] = (byte) 0x00;
                                                                                    messageData[messageData.length - 4] = recordCounterb[0];
                                                                                    messageData[messageData.length - 3] = recordCounterb[1];
                                                                                    byte[] total = new byte[]{
                                                                                            messageData[3], messageData[4], messageData[5], messageData[6],
                                                                                            messageData[7], messageData[8], messageData[9], messageData[10],
                                                                                            (byte) 0x00, recordCounterb[0], recordCounterb[1]};
                                                                                    messageData[messageData.length - 2] = MessegeUtil.SumCheck(total, 1)[0];
                                                                                    try {
                                                                                        // Fields are two-hex-digit groups turned into
                                                                                        // decimal. The group at 32–33 is the Type: for 1 the
                                                                                        // PhoneMac is the decimal value of characters 14–17,
                                                                                        // for 2 it is the six groups from character 6 joined
                                                                                        // with colons, and other types leave PhoneMac unset.
                                                                                        // CardTime is "20" followed by the groups at 18–27
                                                                                        // as two-digit numbers with seconds fixed at ":00",
                                                                                        // so a group "0C" becomes "12". A parse failure is
                                                                                        // only logged and leaves the later fields unset.
                                                                                        DecimalFormat df = new DecimalFormat("00");
                                                                                        //Type为1时取用户编号，为2时取6字节MAC
                                                                                        if (Integer.toString(Integer.parseInt(syncDataString.substring(32, 34), 16)).equals("1"))
                                                                                            cardLog.PhoneMac = Integer.toString(Integer.parseInt(syncDataString.substring(14, 16) + syncDataString.substring(16, 18), 16));

                                                                                        if (Integer.toString(Integer.parseInt(syncDataString.substring(32, 34), 16)).equals("2"))
                                                                                            cardLog.PhoneMac = syncDataString.substring(6, 8) + ":" + syncDataString.substring(8, 10) + ":" + syncDataString.substring(10, 12)
                                                                                                    + ":" + syncDataString.substring(12, 14) + ":" + syncDataString.substring(14, 16) + ":" + syncDataString.substring(16, 18);

                                                                                        cardLog.CardTime = "20" + df.format(Integer.parseInt(syncDataString.substring(18, 20), 16))
                                                                                                + "-" + df.format(Integer.parseInt(syncDataString.substring(20, 22), 16))
                                                                                                + "-" + df.format(Integer.parseInt(syncDataString.substring(22, 24), 16))
                                                                                                + " " + df.format(Integer.parseInt(syncDataString.substring(24, 26), 16))
                                                                                                + ":" + df.format(Integer.parseInt(syncDataString.substring(26, 28), 16))
                                                                                                + ":00";
                                                                                        // Count is the decimal value of the four characters
                                                                                        // 28–31, so "0010" gives "16".
                                                                                        cardLog.Count = Integer.toString(Integer.parseInt(syncDataString.substring(28, 32), 16));
                                                                                        cardLog.Type = Integer.toString(Integer.parseInt(syncDataString.substring(32, 34), 16));

                                                                                    } catch (Exception e) {
                                                                                        myLog("Exception", "Exception=" + e.getMessage());
                                                                                    }


                                                                                }
                                                                                //并将当前日志"发送"处理（置发送位）
                                                                                Register reg = new Register();
                                                                                reg.setType(100404);
                                                                                reg.setNote(tongBuShuJuData.get(0).getNote());
                                                                                tongBuShuJuData.clear();
                                                                                tongBuShuJuData.add(reg);

                                                                                mBleNotifyLister.onLadderNotifyResult(cardLog);
                                                                                write(macAddre, tongBuShuJuData);
                                                                            }

                                                                            // Cleared only after a complete D1…D2 frame; an
                                                                            // incomplete one keeps accumulating.
                                                                            mBuffer.setLength(0);
                                                                        }
                                                                        break;
                                                                    // Device settings reply. Unlike the sync case this
                                                                    // does not wait for a complete frame: the buffer
                                                                    // after this packet is compared with the two
                                                                    // constants, then cleared, and dealOver(true) is
                                                                    // sent even when neither matched.
                                                                    case 100900: //蓝牙属性
                                                                        myLog("蓝牙属性", "蓝牙属性");
                                                                        mRegister = new Register();
                                                                        if (mBuffer.toString().equals(SET_EQUIPMENT_SUCCESS)) {
                                                                            //设备设置成功
                                                                            mRegister.setType(100901);
                                                                            mBleNotifyLister.onNotifyResult(mRegister);
                                                                        } else if (mBuffer.toString().equals(SET_EQUIPMENT_FAIL)) {
                                                                            //设备设置失败
                                                                            mRegister.setType(100902);
                                                                            mBleNotifyLister.onNotifyResult(mRegister);
                                                                        }
                                                                        indexSize = 0;
                                                                        mBleNotifyLister.dealOver(true);
                                                                        mBuffer.setLength(0);
                                                                        break;
                                                                    // Same handling as the settings reply, with result
                                                                    // types 101001 and 101002 and indexSize reset to 0.
                                                                    case 101000: //蓝牙系统开关
                                                                        myLog("设置蓝牙系统开关", "设置蓝牙系统开关");
                                                                        mRegister = new Register();
                                                                        //成功为“D1014C0101D2”，失败为“D1014C0303D2”
                                                                        if (mBuffer.toString().equals(SET_SYSTEM_SWIF_SUCCESS)) {
                                                                            mRegister.setType(101001);
                                                                            mBleNotifyLister.onNotifyResult(mRegister);
                                                                        } else if (mBuffer.toString().equals(SET_SYSTEM_SWIF_FAIL)) {
                                                                            mRegister.setType(101002);
                                                                            mBleNotifyLister.onNotifyResult(mRegister);
                                                                        }
                                                                        indexSize = 0;
                                                                        mBleNotifyLister.dealOver(true);
                                                                        mBuffer.setLength(0);
                                                                        break;
                                                                    default:
                                                                        myLog("其他", "开梯、注册、删除、挂失");
                                                                        // Waits until "D1" and "D2" both appear, then cuts
                                                                        // from the first "D1" to the first "D2" after it, so
                                                                        // "xxD101420101D2yy" gives "D101420101D2". If every
                                                                        // "D2" lies before the first "D1", the buffer is
                                                                        // replaced, dataString stays empty and no constant
                                                                        // matches.
                                                                        if (mBuffer.toString().contains("D1") && mBuffer.toString().contains("D2")) {
                                                                            String dataString = "";
                                                                            String dataString1 = mBuffer.substring(mBuffer.indexOf("D1"));
                                                                            if (dataString1.contains("D2")) {
                                                                                dataString = dataString1.substring(0, dataString1.indexOf("D2")) + "D2";
                                                                                myLog("dataString", "dataString=" + dataString);

                                                                            } else {
                                                                                mRegister = null;
                                                                                mBuffer = null;
                                                                                mBuffer = new StringBuffer();
                                                                            }
                                                                            // OPEN_ELEVATOR_*, UNSUPPORT_ANSY and
                                                                            // STATE_DIRECTLY_LADDER_* give fixed result types;
                                                                            // the other constants copy the queued entry and set
                                                                            // register to "10001" for the FIRST_ ones and
                                                                            // "10002" for the rest, with only the two ANSY
                                                                            // replies also copying registerAndLoss.
                                                                            // REPORT_LOSS_SUCCESS and unknown frames build
                                                                            // nothing, so mRegister is passed on as it stands.
                                                                            if (dataString.equals(OPEN_ELEVATOR_SUCCESS))//"D101420101D2"
                                                                            {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(100301);
                                                                            } else if (dataString.equals(OPEN_ELEVATOR_FAIL))//D101420202D2
                                                                            {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(100303);
                                                                            } else if (dataString.equals(FIRST_ANSY_BACK))//D101410101D2  注册成功
                                                                            {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegisterAndLoss(tongBuShuJuData.get(indexSize).isRegisterAndLoss());
                                                                                mRegister.setRegister("10001");
                                                                            } else if (dataString.equals(ANSYED_BACK)) {//D101410202D2  更新用户
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegisterAndLoss(tongBuShuJuData.get(indexSize).isRegisterAndLoss());
                                                                                mRegister.setRegister("10002");
                                                                            } else if (dataString.equals(REPORT_LOSS_SUCCESS)) {//不处理
                                                                            } else if (dataString.equals(UNSUPPORT_ANSY)) {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(101500);
                                                                            } else if (dataString.equals(FIRST_REPLACE_SUCCESS)) {//D101480101D2
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegister("10001");
                                                                            } else if (dataString.equals(REPLACE_SUCCESS)) {//D101480202D2
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegister("10002");
                                                                            } else if (dataString.equals(FIRST_DELET_SUCCESS)) {//D1014A0101D2
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegister("10001");
                                                                            } else if (dataString.equals(DELET_SUCCESS)) {//D1014A0202D2
                                                                                mRegister = new Register();
                                                                                mRegister.setType(tongBuShuJuData.get(indexSize).getType());
                                                                                mRegister.setPhoneMac(tongBuShuJuData.get(indexSize).getPhoneMac());
                                                                                mRegister.setNote(tongBuShuJuData.get(indexSize).getNote());
                                                                                mRegister.setMark(tongBuShuJuData.get(indexSize).getMark());
                                                                                mRegister.setRegister("10002");
                                                                            } else if (dataString.equals(STATE_DIRECTLY_LADDER_SUCCESS)) {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(100801);

                                                                            } else if (dataString.equals(STATE_DIRECTLY_LADDER_FAIL)) {
                                                                                mRegister = new Register();
                                                                                mRegister.setType(100802);
                                                                            }

                                                                            mBleNotifyLister.onNotifyResult(mRegister);

                                                                            // Moves on to the next queued command if one exists,
                                                                            // otherwise resets indexSize and reports the batch
                                                                            // done; with three entries, replies 0 and 1 trigger
                                                                            // writes of entries 1 and 2, and reply 2 ends with
                                                                            // dealOver(true).
                                                                            if (tongBuShuJuData.size() > 0 && tongBuShuJuData.size() > indexSize + 1) {
                                                                                indexSize++;
                                                                                write(macAddre, tongBuShuJuData);
                                                                            } else {
                                                                                indexSize = 0;
                                                                                mBleNotifyLister.dealOver(true);
                                                                            }
                                                                            mRegister = null;
                                                                            mBuffer.setLength(0);
                                                                        }

                                                                }
                                                            }

                                                        } catch (UnsupportedEncodingException e) {
                                                            myLog("返回数据时异常", "--------------");
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onResponse(int code) {
                                                    // Enabling notifications succeeded: the shared write
                                                    // response is built on the first success, which
                                                    // means writes made before any successful openNotify
                                                    // pass a null response to the client. The listener
                                                    // hears of success before openNotiying opens the
                                                    // gate.
                                                    if (code == 0) {
                                                        if (mBleWriteResponse == null) {
                                                            synchronized (XMTClientSDK.class) {
                                                                if (mBleWriteResponse == null) {
                                                                    myLog("--notify--", "打开通知成功");
                                                                    myLog("设备蓝牙写的服务正常吗？", "正常");
                                                                    mBleWriteResponse = new BleWriteResponse() {
                                                                        @Override
                                                                        public void onResponse(int code) {
                                                                            // Each send method passes this one response with
                                                                            // every chunk it writes, so results arrive per
                                                                            // chunk.
                                                                            if (code == 0) {
                                                                                mBleWriteLister.writerOnResponse(true);
                                                                                myLog("写入回调", "成功");
                                                                            } else {
                                                                                mBleWriteLister.writerOnResponse(false);
                                                                                myLog("写入回调", "失败");
                                                                            }
                                                                        }
                                                                    };
                                                                }
                                                            }
                                                        }
                                                        mBleNotifyLister.onResponse(true);
                                                        openNotiying = true;
                                                    } else {
                                                        openNotiying = false;
                                                        mBleNotifyLister.onResponse(false);
                                                    }
                                                }
                                            };
                                        }
                                    }
                                }
                                myLog("连接结果", "正常");
                                // Reported only after the triple and notify handler are set;
                                // notifications are not yet on, so the caller still has to call
                                // openNotify.
                                mBleConnectLister.connectedResult(true, macAddre);
                            } else {
                                myLog("连接结果", "不正常");
                                // Failure after the retries configured in options; the triple and
                                // handlers keep their earlier values.
                                mBleConnectLister.connectedResult(false, macAddre);
                            }
                        }
                    };
                }
            }
        }
        myLog("连接mac", "mac=" + macAddre);
        mClient.connect(macAddre, options, mBleConnectResponse);
        return true;
    }

    /**
     * 读取信号强度
     */
    public Integer getRess(final String smac) {
        // A new list is installed, the RSSI read is started, and the method returns the first
        // value the callback has added by the time readRssi returns, or 0 when none has; a read
        // with a non-zero code adds nothing.
        ress = new ArrayList<>();
        if (mBleReadRssiResponse == null) {
            synchronized (XMTClientSDK.class) {
                if (mBleReadRssiResponse == null) {
                    mBleReadRssiResponse = new BleReadRssiResponse() {
                        @Override
                        public void onResponse(int code, Integer data) {
                            if (code == 0) {
                                ress.add(data);
                            }
                        }
                    };
                }
            }
        }

        mClient.readRssi(smac, mBleReadRssiResponse);
        if (ress.size() > 0) return ress.get(0);
        return 0;
    }


    /**
     * Index in tongBuShuJuData of the command whose reply is awaited; write sends the entry at
     * this index and the notify handler advances it or resets it to 0 at the end of a batch.
     */
    private int indexSize = 0;
    /**
     * Sequence number put into messageData for each sync record whose checksum matches; it is
     * incremented before use, so the first value written is 2, and neither write nor connect
     * resets it.
     */
    short recordCounter = 1;

    /**
     * 解析新设备返回的$开头指令
     */
    private void newDeviceProcess() {
        // Keywords are tested in a fixed else-if order and the first one found wins, so a RETN
        // reply is handled here even if it also names DQJL, GJSJ or XTZC; those names then only
        // set the RETN entity's type. Each branch acts only when the text has both "$" and "*",
        // and every path ends by setting mBuffer to null, so a frame ended by CRLF without "*" is
        // dropped without a callback.
        if (mBuffer.toString().contains("RETN")) {
            //返回结果码
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                NewBackEntity entity = new NewBackEntity();
                // The result code is the first character of the third comma field, so a third
                // field "0*…" gives "0"; codes outside "0" to "9" leave the message unset.
                if (codeinfo.contains(",") && codeinfo.split(",")[2] != null) {
                    String code = codeinfo.split(",")[2].substring(0, 1);
                    entity.setCode(code);
                    switch (code) {
                        case "0":
                            entity.setMsg("成功");
                            break;
                        case "1":
                            entity.setMsg("失败");
                            break;
                        case "2":
                            entity.setMsg("校验失败");
                            break;
                        case "3":
                            entity.setMsg("密码不对");
                            break;
                        case "4":
                            entity.setMsg("数据错误");
                            break;
                        case "5":
                            entity.setMsg("重复注册用户信息");
                            break;
                        case "6":
                            entity.setMsg("该设备不支持注册用户信息");
                            break;
                        case "7":
                            entity.setMsg("需要校时");
                            break;
                        case "8":
                            entity.setMsg("信息没有变更，不需要更新");
                            break;
                        case "9":
                            entity.setMsg("该设备被物业关闭了");
                            break;
                    }
                }

                // The command name is the first of these keywords found in the reply.
                if (mBuffer.toString().contains("OPEN")) {
                    entity.setType("开梯");
                } else if (mBuffer.toString().contains("TIME")) {
                    entity.setType("设置时间");
                } else if (mBuffer.toString().contains("SZMM")) {
                    entity.setType("设置密码");
                } else if (mBuffer.toString().contains("SETC")) {
                    entity.setType("设置密码和时间后");
                } else if (mBuffer.toString().contains("ZCXX")) {
                    entity.setType("更新用户");
                } else if (mBuffer.toString().contains("YHZC")) {
                    entity.setType("指静脉用户注册");
                } else if (mBuffer.toString().contains("GSGX")) {
                    entity.setType("挂失更新");
                } else if (mBuffer.toString().contains("SCXX")) {
                    entity.setType("删除用户");
                } else if (mBuffer.toString().contains("SZCZ")) {
                    entity.setType("设置操作");
                } else if (mBuffer.toString().contains("LYKG")) {
                    entity.setType("蓝牙开关");
                } else if (mBuffer.toString().contains("SCJM")) {
                    entity.setType("删除静脉");
                } else if (mBuffer.toString().contains("WYZC")) {
                    entity.setType("物业端注册静脉信息");
                } else if (mBuffer.toString().contains("JMXX")) {
                    entity.setType("静脉信息传输");
                } else if (mBuffer.toString().contains("GXXX")) {
                    entity.setType("静脉更新");
                } else if (mBuffer.toString().contains("DQJL")) {
                    entity.setType("卡扣记录");
                } else if (mBuffer.toString().contains("GJSJ")) {
                    entity.setType("程序升级");
                } else if (mBuffer.toString().contains("XTZC")) {
                    entity.setType("Q2主从模式设置");
                }
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                // Code "0" sends the next tongBuWrite command if any remain, otherwise reports the
                // batch done; any other code reports failure and leaves the remaining commands in
                // writeDatas.
                if ("0".equals(entity.getCode())) {
                    if (writeDatas != null && writeDatas.size() > 0) {
                        runTongBuData(macAddre);
                    } else {
                        mBleNotifyLister.dealOver(true);
                    }
                } else {//解析有问题只做透传回接口
                    mBleNotifyLister.dealOver(false);
                }
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("OBIF")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                myLog("读取设备信息返回的数据", "--backStr---" + codeinfo);
                if (codeinfo.contains(",")) {
                    String[] strs = codeinfo.split(",");
                    if (strs.length == 5) {
                        FacilityEntity fentity = new FacilityEntity();
                        fentity.setType(strs[1]);
                        fentity.setVersinCode(strs[2]);
                        fentity.setMac(strs[3]);
                        if (strs[4] != null && strs[4].length() > 14) {
                            fentity.setTimeStr(strs[4].substring(0, 14));
                        }
                        String json = mGson.toJson(fentity);
                        mBleNotifyLister.noNewNotifyResutlt(json);
                    }
                }
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SETB")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                myLog("返回的设置时间和密码信息", "--backStr---" + codeinfo);
                // The message is everything between the first comma and "*".
                String s = codeinfo.substring(codeinfo.indexOf(",") + 1, codeinfo.indexOf("*"));
                NewBackEntity entity = new NewBackEntity();
                entity.setCode("0");
                entity.setType("设置时间和密码");
                entity.setMsg(s);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("DQJL")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                KLog.e("--卡扣日志---" + codeinfo);
                // The first character and everything from "*" on are removed before splitting, so
                // field 0 is the command name. At least five fields send fields 3 and 4 as the
                // message; fewer report dealOver(false). A good record does not call dealOver.
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                if (strs.length >= 5) {
                    NewBackEntity entity = new NewBackEntity();
                    entity.setCode("0");
                    entity.setType("卡扣记录ing");
                    entity.setMsg(strs[3] + "," + strs[4]);
                    String json = mGson.toJson(entity);
                    mBleNotifyLister.noNewNotifyResutlt(json);
                } else {
                    mBleNotifyLister.dealOver(false);
                }
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("HFJL")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                KLog.e("--记录---" + codeinfo);
                // Same layout as the DQJL branch; at least four fields are needed and fields 1 to
                // 3 form the message.
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                if (strs.length >= 4) {
                    NewBackEntity entity = new NewBackEntity();
                    entity.setCode("0");
                    entity.setType("新记录ing");
                    entity.setMsg(strs[1] + "," + strs[2] + "," + strs[3]);
                    String json = mGson.toJson(entity);
                    mBleNotifyLister.noNewNotifyResutlt(json);
                } else {
                    mBleNotifyLister.dealOver(false);
                }
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GJSJ")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                if (strs.length >= 2) {
                    NewBackEntity entity = new NewBackEntity();
                    // Field 1 is the upgrade stage: "1" and "2" report preparation, "3" reports
                    // progress when field 3 is "0" and a failed packet for any other value, "4"
                    // reports success and anything else code "1". A stage "3" reply with fewer
                    // than four fields is still reported, with an empty entity.
                    switch (strs[1]) {
                        case "1":
                            entity.setCode("0");
                            entity.setType("程序升级ing1");
                            entity.setMsg("准备中");
                            break;
                        case "2":
                            entity.setCode("0");
                            entity.setType("程序升级ing2");
                            entity.setMsg("已准备好");
                            break;
                        case "3":
                            if (strs.length >= 4) {
                                if ("0".equals(strs[3])) {
                                    entity.setCode("0");
                                    entity.setType("程序升级ing3");
                                    entity.setMsg("升级中...");
                                } else {
                                    entity.setCode("0");
                                    entity.setType("程序升级ing4");
                                    entity.setMsg("包发送失败...");
                                }
                            }
                            break;
                        case "4":
                            entity.setCode("0");
                            entity.setType("程序升级");
                            entity.setMsg("升级成功");
                            break;
                        default:
                            entity.setCode("1");
                            entity.setType("程序升级");
                            entity.setMsg("升级失败");
                    }
                    String json = mGson.toJson(entity);
                    mBleNotifyLister.noNewNotifyResutlt(json);
                } else {
                    mBleNotifyLister.dealOver(false);
                }
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("NETP")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("网络参数");
                // Needs at least six fields; fields 1 to 5 are joined with "-", otherwise only
                // code "1" is sent.
                if (strs.length >= 6) {
                    entity.setCode("0");
                    entity.setMsg(strs[1] + "-" + strs[2] + "-" + strs[3] + "-" + strs[4] + "-" + strs[5]);
                } else {
                    entity.setCode("1");
                }
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("CNET")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("网络方式");
                // Field 1 is the status code, so the reply needs at least two comma fields; the
                // SNET, SSFM, SMZM, SDNP, SDEN, SDGI, XTZC, SFBT and SEFR branches read it the
                // same way.
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SNET")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置MQTT参数");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GNET")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取MQTT参数");
                entity.setCode("0");
                // Fields 1 and 2 form the message, so at least three fields are needed; the GMZM
                // branch reads the same way.
                entity.setMsg(strs[1] + "," + strs[2]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SSFM")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置收费方式");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GSFM")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取收费方式");
                entity.setCode("0");
                entity.setMsg(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SMZM")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置MQTT账户");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GMZM")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取MQTT账户");
                entity.setCode("0");
                entity.setMsg(strs[1] + "," + strs[2]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GDNP")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取设备网络参数");
                if (strs.length >= 6) {
                    entity.setCode("0");
                    // Fields 1 to 5 are joined with commas when present, otherwise code "1"; the
                    // NETP branch joins the same count with "-".
                    entity.setMsg(strs[1] + "," + strs[2] + "," + strs[3] + "," + strs[4] + "," + strs[5]);
                } else {
                    entity.setCode("1");
                }
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SDNP")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置设备网络参数");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GSNP")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取服务器网络参数");
                // At least three fields give a message of fields 1 and 2; fewer give code "1".
                if (strs.length >= 3) {
                    entity.setCode("0");
                    entity.setMsg(strs[1] + "," + strs[2]);
                } else {
                    entity.setCode("1");
                }
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SSNP")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置服务器网络参数");
                // The code is always "0" here; field 1 is passed as the message.
                entity.setCode("0");
                entity.setMsg(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GDEN")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取梯号");
                // Field 1 is returned as the message with code "0"; the GDGI branch reads the same
                // way.
                entity.setMsg(strs[1]);
                entity.setCode("0");
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SDEN")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置梯号");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GDGI")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取获取IP方式");
                entity.setMsg(strs[1]);
                entity.setCode("0");
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SDGI")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("设置获取IP方式");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("XTZC")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("Q2主从模式设置");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("RELANGUAGE")
                || mBuffer.toString().contains("RESOUND")
                || mBuffer.toString().contains("REBRIGHTNESS")
                || mBuffer.toString().contains("RETEMPLATE")
                || mBuffer.toString().contains("REDEMO")
                || mBuffer.toString().contains("REVOICE")
                || mBuffer.toString().contains("REDIRECTION")
                || mBuffer.toString().contains("RETIME")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                SZNewBackEntity entity = new SZNewBackEntity();
                // The type is the first keyword found in the text, field 1 becomes nextCode and
                // field 2 the code, so at least three fields are needed.
                if (substring.contains("RELANGUAGE")) {
                    entity.setType("RELANGUAGE");
                } else if (substring.contains("RESOUND")) {
                    entity.setType("RESOUND");
                } else if (substring.contains("REBRIGHTNESS")) {
                    entity.setType("REBRIGHTNESS");
                } else if (substring.contains("RETEMPLATE")) {
                    entity.setType("RETEMPLATE");
                } else if (substring.contains("REDEMO")) {
                    entity.setType("REDEMO");
                } else if (substring.contains("REVOICE")) {
                    entity.setType("REVOICE");
                } else if (substring.contains("REDIRECTION")) {
                    entity.setType("REDIRECTION");
                } else if (substring.contains("RETIME")) {
                    entity.setType("RETIME");
                }


                entity.setNextCode(strs[1]);
                entity.setCode(strs[2]);

                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SFBT")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("获取运行状态");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("GETRES")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                // Here the type comes from the reply itself: field 2 is the type and field 1 the
                // code.
                entity.setType(strs[2]);
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("SEFR")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                entity.setType("厂外清零命令");
                entity.setCode(strs[1]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        } else if (mBuffer.toString().contains("HFZW")) {
            String codeinfo = mBuffer.toString();
            if (codeinfo.contains("$") && codeinfo.contains("*")) {
                String substring = codeinfo.substring(1, codeinfo.indexOf("*"));
                String[] strs = substring.split(",");
                NewBackEntity entity = new NewBackEntity();
                // Field 1 is the code and field 2 the message, under a fixed type name.
                entity.setType("GETALLFINGERINFO");
                entity.setCode(strs[1]);
                entity.setMsg(strs[2]);
                String json = mGson.toJson(entity);
                mBleNotifyLister.noNewNotifyResutlt(json);
                mBuffer.setLength(0);
            }
        }
        // Dropped on every exit; onNotify creates a new buffer for the next packet.
        mBuffer = null;
    }

    /**
     * 处理指静脉信息上报
     */
    private void saveJMXXProcess() {
        NewBackEntity entity = new NewBackEntity();
        entity.setType("静脉信息接受");
        entity.setCode("0");
        // The declared length comes from the fourth comma field of the header text still in
        // mBuffer; a missing or non-numeric field gives 0.
        int length = 0;
        if (mBuffer != null) {
            String[] strs = mBuffer.toString().split(",");
            if (strs.length > 3) {
                try {
                    length = Integer.parseInt(strs[3]);
                } catch (NumberFormatException e) {
                    length = 0;
                }
            }
        }
        // The length is clamped to the bytes actually received after the 16-byte header: with a
        // declared 40 and 60 bytes collected, 44 are available and 40 are copied; with only 30
        // collected, 14 are copied.
        int available = mBytes == null ? 0 : Math.max(0, mBytes.length - 16);
        if (length < 0) {
            length = 0;
        }
        if (length > available) {
            length = available;
        }
        byte[] data = new byte[length];
        for (int i = 0; i < data.length; i++) {
            data[i] = mBytes[i + 16];
        }
        // Both are cleared so the next packet starts with fresh state; isTransing was already
        // cleared by the caller.
        mBytes = null;
        mBuffer = null;
        try {
            // The payload is sent as a hex string with code "0"; a conversion error is only
            // printed and leaves the message unset.
            entity.setMsg(MessegeUtil.byteToHexStringBySB(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = mGson.toJson(entity);
        mBleNotifyLister.noNewNotifyResutlt(json);
    }

    /**
     * Builds one text command from typeflg and obj, which is JSON for the entity cases and plain
     * text for the others, and sends it uppercased through sendToBlue. 102450 sends bytes with
     * sendToBlueByte and 107360 sends without uppercasing, both returning early; the cases that
     * split obj on ":" return without sending when obj is empty or has no colon. An unknown
     * typeflg leaves message empty, which sendToBlue splits into zero packets.
     */
    public void newWrite(String smac, String obj, int typeflg) {
        String message = "";
        switch (typeflg) {
            case 101300://直接开门
                OpenOrderEntity noeiEntity = mGson.fromJson(obj, OpenOrderEntity.class);
                message = MessegeUtil.openOrderStr(noeiEntity.getDoorType(), noeiEntity.getFloor(), noeiEntity.getCellPsw(), noeiEntity.getBPsw());
                KLog.w("PSW_OPEN_ELEVATOR = ", message);
                break;
            case 101700://设置定时
                PrivateScriteEntity scriteEntity = mGson.fromJson(obj, PrivateScriteEntity.class);
                message = MessegeUtil.sendTimeAndScrit(scriteEntity.getPrivateScriteStr());
                break;
            case 101800://断开连接
                message = MessegeUtil.disconnect();
                break;
            case 101440://获取系统更新协议
                message = MessegeUtil.getUpdateOrder4();
                break;
            case 101400://获取系统信息
                message = MessegeUtil.infoOrder();
                break;
            case 101410://获取系统更新协议
                message = MessegeUtil.getUpdateOrder1();
                break;
            case 101420://获取系统更新协议
                message = MessegeUtil.getUpdateOrder2();
                break;
            case 101450://获取全部指纹信息
                message = MessegeUtil.getAllZhiWenInfo();
                break;
            case 101900://注册用户
                Register registerFBDEntity = mGson.fromJson(obj, Register.class);
                message = MessegeUtil.putRegister(registerFBDEntity);
                break;
            case 101910://云梯控制的注册方式
                Register newControlKakouRegister = mGson.fromJson(obj, Register.class);
                // Reads the PhoneMac and newId fields directly from the parsed Register.
                message = MessegeUtil.putNewControlKakouRegister(newControlKakouRegister.PhoneMac, newControlKakouRegister.newId);
                break;
            case 101600://设置梯控时间和权限
                TimeOrderEntity timeOrderEntity = mGson.fromJson(obj, TimeOrderEntity.class);
                message = MessegeUtil.timeAndScritOrder(timeOrderEntity.getPsw(), timeOrderEntity.getTiHao(), timeOrderEntity.getShanQu(), timeOrderEntity.getMenjin());
                break;
            case 102000://掉失后更新
                Register register = mGson.fromJson(obj, Register.class);
                message = MessegeUtil.putReportLoss(register.getPhoneMac(), register.getOldPhoneMac());
                break;
            case 102100://删除用户信息
                message = MessegeUtil.putDelUserInfo(obj);
                break;
            case 102200://电梯工作设置
                Register register2Setting = mGson.fromJson(obj, Register.class);
                // Range and second are turned into text by concatenating with an empty string
                // before being passed on.
                message = MessegeUtil.putSetting("" + register2Setting.getRange(), "" + register2Setting.getSecond(), register2Setting.getOpenType());
                break;
            case 102300://卡控器全开全关
                message = MessegeUtil.putOpenAndClose();
                break;
            case 102400://直接开门
                OpenOrderEntity oeiEntity = mGson.fromJson(obj, OpenOrderEntity.class);
                // An empty or null userId is passed as an empty string.
                message = MessegeUtil.newOpenOrderStr(oeiEntity.getDoorType(), oeiEntity.getFloor(), TextUtils.isEmpty(oeiEntity.getUserId()) ? "" : oeiEntity.getUserId(), oeiEntity.getCellPsw(), oeiEntity.getBPsw());
                break;
            case 102450://L4协议直接开门，按字节发送
                OpenOrderEntity l4Entity = mGson.fromJson(obj, OpenOrderEntity.class);
                byte[] messageData = MessegeUtil.l4OpenOrder(l4Entity.getDoorType(), l4Entity.getFloor(), l4Entity.getCellPsw(), l4Entity.getBPsw());
                sendToBlueByte(smac, messageData);
                return;
            case 102500://更新Q2密码
                message = MessegeUtil.updateQ2Pwd(obj);
                break;
            case 107200://获取卡扣记录
                if (TextUtils.isEmpty(obj)) {
                    message = MessegeUtil.getKakouRecord();
                } else {
                    // A non-empty obj must hold two parts joined by "-", which become the two
                    // builder arguments.
                    String[] ss = obj.split("-");
                    message = MessegeUtil.getKakouRecord(ss[0], ss[1]);
                }

                break;
            case 107300://获取设备信息
                message = MessegeUtil.getF1DevInfo();
                break;
            case 107310://设置电梯类型
                message = MessegeUtil.chargeF1DevType();
                break;
            case 107320://设置网络参数
                if (TextUtils.isEmpty(obj) || !obj.contains(":")) return;
                // Expects "a.b.c.d:port"; each octet becomes two uppercase hex digits, so 10
                // becomes "0A" and 255 becomes "FF", and the port is passed as written.
                String[] ipAndPort = obj.split(":");
                String[] iparr = ipAndPort[0].split("\\.");
                String ipHex = getIntToHexOneByte(iparr[0]) +
                        getIntToHexOneByte(iparr[1]) +
                        getIntToHexOneByte(iparr[2]) +
                        getIntToHexOneByte(iparr[3]);
                message = MessegeUtil.setNetF1Para(ipHex, ipAndPort[1]);
                break;
            case 107330://获取网络参数
                message = MessegeUtil.getNetF1Para();
                break;
            case 107340://设置收费方式
                message = MessegeUtil.setChargeType(obj);
                break;
            case 107350://获取收费方式
                message = MessegeUtil.getChargeType();
                break;
            case 107360://设置MQTT账户接口
                if (TextUtils.isEmpty(obj) || !obj.contains(":")) return;
                String[] accountAndPwd = obj.split(":");
                // Sent directly without uppercasing, so the account and password keep their case.
                message = MessegeUtil.setMqttAccountPara(accountAndPwd[0], accountAndPwd[1]);
                sendToBlueNoUpperCase(smac, message);
                return;
            case 107370://获取MQTT账户接口
                message = MessegeUtil.getMqttAccountPara();
                break;
            case 107400://Q2设置主模式
                message = MessegeUtil.setQ2SetZMode();
                break;
            case 107500://Q2设置从模式
                message = MessegeUtil.setQ2SetCMode();
                break;
            case 107510://Q2查询运行状态
                message = MessegeUtil.setYunXingState(obj);
                break;
            case 107520://清零指令
                message = MessegeUtil.setClearAllOrder(obj);
                break;
            case 107380://查询Q1C设备网络参数
                message = MessegeUtil.getQ1CDevEet();
                break;
            case 107381://设置Q1C设备网络参数
                if (TextUtils.isEmpty(obj) || !obj.contains(":")) return;
                // Expects five colon fields: an address, a second field, a mask, a gateway and a
                // fifth field; the three dotted ones are converted to hex as in the 107320 case
                // and the second and fifth pass through.
                String[] deviceNet = obj.split(":");
                String[] deviceIp = deviceNet[0].split("\\.");
                String deviceIpHex = getIntToHexOneByte(deviceIp[0]) +
                        getIntToHexOneByte(deviceIp[1]) +
                        getIntToHexOneByte(deviceIp[2]) +
                        getIntToHexOneByte(deviceIp[3]);
                String[] mask = deviceNet[2].split("\\.");
                String maskHex = getIntToHexOneByte(mask[0]) +
                        getIntToHexOneByte(mask[1]) +
                        getIntToHexOneByte(mask[2]) +
                        getIntToHexOneByte(mask[3]);
                String[] gateway = deviceNet[3].split("\\.");
                String gatewayHex = getIntToHexOneByte(gateway[0]) +
                        getIntToHexOneByte(gateway[1]) +
                        getIntToHexOneByte(gateway[2]) +
                        getIntToHexOneByte(gateway[3]);
                message = MessegeUtil.setQ1CDevEet(deviceIpHex, deviceNet[1], maskHex, gatewayHex, deviceNet[4]);
                break;
            case 107382://查询服务器网络参数
                message = MessegeUtil.getQ1CEet();
                break;
            case 107383://设置服务器网络参数
                if (TextUtils.isEmpty(obj) || !obj.contains(":")) return;
                // Same "a.b.c.d:port" form and octet conversion as the 107320 case.
                String[] serverIpAndPort = obj.split(":");
                String[] serverIp = serverIpAndPort[0].split("\\.");
                String serverIpHex = getIntToHexOneByte(serverIp[0]) +
                        getIntToHexOneByte(serverIp[1]) +
                        getIntToHexOneByte(serverIp[2]) +
                        getIntToHexOneByte(serverIp[3]);
                message = MessegeUtil.setQ1CEet(serverIpHex, serverIpAndPort[1]);
                break;
            case 107386://获取梯号
                message = MessegeUtil.getQ1CDtNum();
                break;
            case 107387://设置梯号
                message = MessegeUtil.setQ1CDtNum(obj);
                break;
            case 107388://获取IP获取方式
                message = MessegeUtil.getQ1CGetIpType();
                break;
            case 107389://设置IP获取方式
                message = MessegeUtil.setQ1CGetIpType(obj);
                break;
        }
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    //升级设备指令
    public void writeUpdateDev(String smac, String index, String dataLength, byte[] updateData) {
        // index is padded to three digits and dataLength to four, so "7" becomes "007" and "512"
        // becomes "0512"; an empty or over-long value is replaced by all zeros, so "12345" becomes
        // "0000". The bytes go out with 20 ms between packets.
        switch (index.length()) {
            case 1:
                index = "00" + index;
                break;
            case 2:
                index = "0" + index;
                break;
            case 3:
                break;
            default:
                index = "000";
                break;
        }
        switch (dataLength.length()) {
            case 1:
                dataLength = "000" + dataLength;
                break;
            case 2:
                dataLength = "00" + dataLength;
                break;
            case 3:
                dataLength = "0" + dataLength;
                break;
            case 4:
                break;
            default:
                dataLength = "0000";
                break;
        }
        byte[] message = MessegeUtil.getUpdateOrder3(index, dataLength, updateData);
        sendToBlueByte(smac, message);
    }

    //升级静脉设备指令
    public void writeUpdateDevF1(String smac, String index, String dataLength, byte[] updateData) {
        // Same padding as writeUpdateDev; the only difference is sendToBlueFinger, which spaces
        // packets 60 ms apart.
        switch (index.length()) {
            case 1:
                index = "00" + index;
                break;
            case 2:
                index = "0" + index;
                break;
            case 3:
                break;
            default:
                index = "000";
                break;
        }
        switch (dataLength.length()) {
            case 1:
                dataLength = "000" + dataLength;
                break;
            case 2:
                dataLength = "00" + dataLength;
                break;
            case 3:
                dataLength = "0" + dataLength;
                break;
            case 4:
                break;
            default:
                dataLength = "0000";
                break;
        }
        byte[] message = MessegeUtil.getUpdateOrder3(index, dataLength, updateData);
        sendToBlueFinger(smac, message);
    }

    /**
     * 指静脉接口管理
     */
    public void writeVein(String smac, String obj, int typeflg) {
        // Only the 107100 and 107110 cases send bytes; both send the same template bytes, 20 ms
        // apart through sendToBlueByte or 60 ms apart through sendToBlueFinger. The 107000 and
        // 105000 registrations differ only in the final tag passed to the builder. An unknown
        // typeflg sends nothing.
        String message = "";
        switch (typeflg) {
            case 107000://物业端注册静脉信息
                VeinEntity vein5 = mGson.fromJson(obj, VeinEntity.class);
                String registerString2 = MessegeUtil.getVeinRegisterString(vein5.getUserId(), vein5.getFloors(), vein5.getLcxx(), vein5.getSjxz(), vein5.getDirect(),
                        vein5.getManager(), vein5.getYxqStart(), vein5.getYxqEnd(), vein5.getTimeStart(), vein5.getTimeEnd(), vein5.getWeeks(), vein5.getVeinId(), "WYZC");
                myLog("message==", "message=" + registerString2);
                sendToBlue(smac, registerString2);
                break;
            case 107100://向设备发送一个静脉模板
                VeinEntity veinEntity6 = mGson.fromJson(obj, VeinEntity.class);
                byte[] veinBytes = MessegeUtil.putVeinInfo(veinEntity6.getIndex(), veinEntity6.getLenght(), veinEntity6.getInfo());
                sendToBlueByte(smac, veinBytes);
                break;

            case 107110://以指静脉设备的发送间隔发送静脉模板
                VeinEntity veinEntity8 = mGson.fromJson(obj, VeinEntity.class);
                byte[] veinBytesF1 = MessegeUtil.putVeinInfo(veinEntity8.getIndex(), veinEntity8.getLenght(), veinEntity8.getInfo());
                sendToBlueFinger(smac, veinBytesF1);
                break;
            case 105000://保存用户信息 for vein
                VeinEntity vein = mGson.fromJson(obj, VeinEntity.class);
                String registerString = MessegeUtil.getVeinRegisterString(vein.getUserId(), vein.getFloors(), vein.getLcxx(), vein.getSjxz(), vein.getDirect(),
                        vein.getManager(), vein.getYxqStart(), vein.getYxqEnd(), vein.getTimeStart(), vein.getTimeEnd(), vein.getWeeks(), vein.getVeinId(), "YHZC");
                myLog("message==", "message=" + registerString);
                sendToBlue(smac, registerString);
                break;
            case 105100://向设备发送一个删除静脉编号
                VeinEntity veinEntity2 = mGson.fromJson(obj, VeinEntity.class);
                message = MessegeUtil.getVeinDelString(veinEntity2.getVeinId());
                myLog("message==", "message=" + message);
                sendToBlue(smac, message);
                break;
            case 105200://修改用户信息 for vein
                VeinEntity vein3 = mGson.fromJson(obj, VeinEntity.class);
                String veinUpdateString = MessegeUtil.getVeinUpdateString(vein3.getUserId(), vein3.getFloors(), vein3.getLcxx(), vein3.getSjxz(), vein3.getDirect(),
                        vein3.getManager(), vein3.getYxqStart(), vein3.getYxqEnd(), vein3.getTimeStart(), vein3.getTimeEnd(), vein3.getWeeks(), vein3.getVeinId());
                myLog("message==", "message=" + veinUpdateString);
                sendToBlue(smac, veinUpdateString);
                break;
            case 105300://注册完成后确认上一条注册是否有效
                // Only the exact text "true" confirms; anything else, including empty or null,
                // sends the negative form.
                if (!TextUtils.isEmpty(obj) && obj.equals("true")) {
                    message = MessegeUtil.getVeinRegOkString(true);
                } else {
                    message = MessegeUtil.getVeinRegOkString(false);
                }
                myLog("message==", "message=" + message);
                sendToBlue(smac, message);
                break;
        }
    }

    /**
     * Removes the head of writeDatas and sends it through newWrite, mapping the queue type to a
     * newWrite code. Types without a case are removed without sending, and because the next head
     * goes out only after a RETN code "0", the queue then waits for another tongBuWrite. 100600
     * sends "pwd,oldPwd"; 100700 sends the phoneMac when pwd is empty, otherwise "," followed by
     * pwd.
     */
    private void runTongBuData(final String smac) {
        if (writeDatas != null && writeDatas.size() > 0) {
            Register register = writeDatas.remove(0);
            switch (register.getType()) {
                case 100200://发送注册
                    newWrite(smac, mGson.toJson(register), 101900);
                    break;

                case 100500://挂失

                    newWrite(smac, mGson.toJson(register), 102000);
                    break;
                case 100600://更新密码
                    newWrite(smac, register.getPwd() + "," + register.getOldPwd(), 102500);
                    break;
                case 100700://删除用户信息
                    if (TextUtils.isEmpty(register.getPwd())) {
                        newWrite(smac, register.getPhoneMac(), 102100);
                    } else {
                        newWrite(smac, "," + register.getPwd(), 102100);
                    }
                    break;
            }
        }
    }


    /**
     * Appends datas to the queue and sends its head at once, even when an earlier queued command
     * is still waiting for its reply.
     */
    public void tongBuWrite(String smac, List<Register> datas) {
        if (writeDatas == null) writeDatas = new ArrayList<>();
        writeDatas.addAll(datas);
        runTongBuData(smac);
    }

    /**
     * Stores a copy of datas as the awaited queue and sends the entry at indexSize, so datas must
     * contain that index. Types without a case, including 100404 used by the sync follow-up, leave
     * messageData as the last built or patched array. The bytes are sent as hex text through
     * sendToBlue.
     */
    public void write(String smac, List<Register> datas) {
        int position = indexSize;
        tongBuShuJuData = new ArrayList<>();
        tongBuShuJuData.addAll(datas);
        switch (datas.get(position).getType()) {
            case 100200://注册
                messageData = MessegeUtil.Registered(datas.get(position));
                break;
            case 100300://呼叫梯控
                // The call command uses only the PhoneMac field of the entry.
                messageData = MessegeUtil.getCallLiftCMD(datas.get(position).PhoneMac);
                break;
            case 100400://服务器同步数据
                // A note of "card" gives 0x01; "ble" and every other note give 0x02.
                byte type = datas.get(position).getNote().equals("ble") ? (byte) 0x02 : datas.get(position).getNote().equals("card") ? (byte) 0x01 : 0x02;
                messageData = MessegeUtil.getCallLiftServiceCMD(smac, type);
                break;
            case 100500://挂失
                messageData = MessegeUtil.ReportLoss(datas.get(position));
                break;
            case 100700://删除 delete
                messageData = MessegeUtil.delete(datas.get(position));
                break;
            case 100800://直接乘梯
                messageData = MessegeUtil.DirectlybyLadder(datas.get(position));
                break;
            case 100900://设置设备参数
                messageData = MessegeUtil.setEquipment(datas.get(position).getRange(), datas.get(position).getSecond());
                break;
            case 101000://开关机
                messageData = MessegeUtil.setOpenOrClose();
                break;
        }

        // Any "0X" in the hex text is removed before sending; sendToBlue then uppercases the rest.
        String s = MessegeUtil.bytesToHexString(messageData).replace("0X", "");
        sendToBlue(smac, s);
    }

    /**
     * 向蓝牙发送数据
     *
     * @param smac    数据发送的蓝牙地址
     * @param message 发送的数据
     */
    private void sendToBlue(final String smac, final String message) {
        try {
            // The text is uppercased and encoded as UTF-8, then cut into 20-byte chunks, chunk i
            // posted (i+1)×50 ms later: 45 bytes give chunks of 20, 20 and 5 at 50, 100 and 150
            // ms, and 40 bytes give two full chunks. An empty message gives no chunks.
            final byte[] temp = message.toUpperCase().getBytes("UTF-8");

            myLog("写之前的数据", "mac>>" + smac + "  message>>" + message);
            // 分包发送，每包20字节
            int len = temp.length;
            int maxPacketSize = 20;
            int num = (len / maxPacketSize + ((len % maxPacketSize) > 0 ? 1 : 0));

            for (int i = 0; i < num; i++) {
                final byte[] perBuff;
                if (i >= num - 1) {
                    perBuff = new byte[(len % maxPacketSize > 0 ? len % maxPacketSize : maxPacketSize)];
                } else {
                    perBuff = new byte[maxPacketSize];
                }

                System.arraycopy(temp, i * maxPacketSize, perBuff, 0, perBuff.length);
                // new Handler() binds to the calling thread's Looper, so the send methods must run
                // on a thread that has one, such as the main thread; mService and mCharacter are
                // read when each chunk runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClient.writeNoRsp(smac, mService, mCharacter, perBuff, mBleWriteResponse);
                    }
                }, (i + 1) * 50);
            }
        } catch (UnsupportedEncodingException e) {
            myLog("写数据时异常", "----------");
        }

    }

    /**
     * Same chunking and 50 ms spacing as sendToBlue, but the text keeps its case and only its
     * length is logged.
     */
    private void sendToBlueNoUpperCase(final String smac, final String message) {
        try {
            final byte[] temp = message.getBytes("UTF-8");

            myLog("写之前的数据", "mac>>" + smac + " length>>" + temp.length);
            // 分包发送，每包20字节
            int len = temp.length;
            int maxPacketSize = 20;
            int num = (len / maxPacketSize + ((len % maxPacketSize) > 0 ? 1 : 0));

            for (int i = 0; i < num; i++) {
                final byte[] perBuff;
                if (i >= num - 1) {
                    perBuff = new byte[(len % maxPacketSize > 0 ? len % maxPacketSize : maxPacketSize)];
                } else {
                    perBuff = new byte[maxPacketSize];
                }

                System.arraycopy(temp, i * maxPacketSize, perBuff, 0, perBuff.length);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClient.writeNoRsp(smac, mService, mCharacter, perBuff, mBleWriteResponse);
                    }
                }, (i + 1) * 50);
            }
        } catch (UnsupportedEncodingException e) {
            myLog("写数据时异常", "----------");
        }

    }

    /**
     * Sends raw bytes in 20-byte chunks spaced 20 ms apart; a 50-byte array goes out as 20, 20 and
     * 10 bytes at 20, 40 and 60 ms.
     */
    private void sendToBlueByte(final String smac, final byte[] message) {
        final byte[] temp = message;
        // 分包发送，每包20字节
        int len = temp.length;
        int maxPacketSize = 20;
        int num = (len / maxPacketSize + ((len % maxPacketSize) > 0 ? 1 : 0));

        for (int i = 0; i < num; i++) {
            final byte[] perBuff;
            if (i >= num - 1) {
                perBuff = new byte[(len % maxPacketSize > 0 ? len % maxPacketSize : maxPacketSize)];
            } else {
                perBuff = new byte[maxPacketSize];
            }

            System.arraycopy(temp, i * maxPacketSize, perBuff, 0, perBuff.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClient.writeNoRsp(smac, mService, mCharacter, perBuff, mBleWriteResponse);
                }
            }, (i + 1) * 20);
        }
    }

    /**
     * Same chunking as sendToBlueByte with 60 ms spacing, so 50 bytes go out at 60, 120 and 180
     * ms.
     */
    private void sendToBlueFinger(final String smac, final byte[] message) {
        final byte[] temp = message;
        // 分包发送，每包20字节
        int len = temp.length;
        int maxPacketSize = 20;
        int num = (len / maxPacketSize + ((len % maxPacketSize) > 0 ? 1 : 0));

        for (int i = 0; i < num; i++) {
            final byte[] perBuff;
            if (i >= num - 1) {
                perBuff = new byte[(len % maxPacketSize > 0 ? len % maxPacketSize : maxPacketSize)];
            } else {
                perBuff = new byte[maxPacketSize];
            }

            System.arraycopy(temp, i * maxPacketSize, perBuff, 0, perBuff.length);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClient.writeNoRsp(smac, mService, mCharacter, perBuff, mBleWriteResponse);
                }
            }, (i + 1) * 60);
        }
    }

    /*打开通知*/
    public void openNotify(String smac) {
        // Needs a previous successful connect, which sets the UUIDs and creates
        // mBleNotifyResponse; the outcome arrives in that handler's onResponse, which opens the
        // gate for incoming packets.
        mClient.notify(smac, mService, mNotify, mBleNotifyResponse);
    }

    /*关闭通知*/
    public void closeNotify(String smac) {
        // The result reaches mBleCloseNotifyLister through mBleUnnotifyResponse.
        mClient.unnotify(smac, mService, mNotify, mBleUnnotifyResponse);
    }

    /*断开连接*/
    public void discnt(String smac) {
        // An empty address is skipped; any other value, null included, goes to the client.
        if (!("".equals(smac))) mClient.disconnect(smac);
    }

    //判断二维码数据的种类
    public String[] spotQRcode(String qrcode) {
        return MessegeUtil.spotQRcodeData(qrcode);
    }

    public void stopSearch() {
        // These methods pass straight through to the current client.
        mClient.stopSearch();
    }

    public void refreshCache(String mac) {
        myLog("refreshCache", "mac=" + mac);
        mClient.refreshCache(mac);
    }

    public int getConnectStatus(String mac) {
        return mClient.getConnectStatus(mac);
    }

    public void clearRequest(String mac, int type) {
        myLog("clearRequest", "mac=" + mac);
        mClient.clearRequest(mac, type);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener mBleConnectStatusListener) {
        mClient.registerConnectStatusListener(mac, mBleConnectStatusListener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener mBleConnectStatusListener) {
        mClient.unregisterConnectStatusListener(mac, mBleConnectStatusListener);
    }

    public void registerBluetoothStateListener(BluetoothStateListener mBluetoothStateListener) {
        mClient.registerBluetoothStateListener(mBluetoothStateListener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener mBluetoothStateListener) {
        mClient.unregisterBluetoothStateListener(mBluetoothStateListener);
    }

    public void registerBluetoothBondListener(BluetoothBondListener mBluetoothBondListener) {
        mClient.registerBluetoothBondListener(mBluetoothBondListener);
    }

    public void unregisterBluetoothBondListener(BluetoothBondListener mBluetoothBondListener) {
        mClient.unregisterBluetoothBondListener(mBluetoothBondListener);
    }

    public boolean isBluetoothOpened() {
        return mClient.isBluetoothOpened();
    }

    public boolean openBluetooth() {
        return mClient.openBluetooth();
    }

    public boolean isBleSupported() {
        return mClient.isBleSupported();
    }

    /**
     * Receives the connect result; the second argument is the address from the last connect call.
     */
    public interface BleConnectLister {
        void connectedResult(Boolean result, String message);
    }

    /**
     * Receives true when closing notifications returned code 0, otherwise false.
     */
    public interface BleCloseNotifyLister {
        void closeNotifyOnResponse(boolean code);
    }

    /**
     * Receives true or false for each write result reported to the shared write response, so a
     * command split into several chunks can produce several calls.
     */
    public interface BleWriteLister {
        void writerOnResponse(boolean result);
    }

    //判断蓝牙扫描的情况
    public interface BleScanLister {
        /**
         * Receives the search events forwarded by searchDevice.
         */
        void onSearchStarted();

        void onSearchStopped();

        void onDeviceFounded(SearchResult device);

        void onSearchCanceled();

    }

    //蓝牙程序里面对在写操作后的Notification数据处理
    public interface BleNotifyLister {
        /**
         * Told whether enabling notifications succeeded.
         */
        void onResponse(boolean result);

        /**
         * One CardLog per sync record, empty when the record's checksum did not match.
         */
        void onLadderNotifyResult(CardLog log);

        /**
         * Called with true when a sync end frame arrives.
         */
        void onLadderOverNotifyResult(boolean flag);

        /**
         * Result of a D1…D2 or settings reply; it can be null when the frame matched no constant.
         */
        void onNotifyResult(Register register);

        /**
         * JSON of the entity built for a "$" reply or a finished $JMXX transfer.
         */
        void noNewNotifyResutlt(String json);

        /**
         * End of a command chain: true when a D1…D2 queue finishes, a settings reply is handled or
         * a RETN code "0" leaves nothing queued; false on another RETN code or a record reply with
         * too few fields.
         */
        void dealOver(boolean code);
    }

    /**
     * Turns a decimal string into uppercase hex padded to two digits: "7" gives "07" and "200"
     * gives "C8". Values above 255 give three digits and a non-numeric value throws
     * NumberFormatException.
     */
    private String getIntToHexOneByte(String val) {
        String s = Integer.toString(Integer.parseInt(val), 16).toUpperCase();
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * These send methods build one text command with MessegeUtil and send it uppercased through
     * sendToBlue; the ones up to sendSetTime also pass smac to the builder.
     */
    public void sendShowLanguage(String smac) {
        String message = "";
        message = MessegeUtil.getShowLanguage(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetLanguage(int language, String smac) {
        String message = "";
        message = MessegeUtil.getSetLanguage(language, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }


    public void sendShowSoundCheck(String smac) {
        String message = "";
        message = MessegeUtil.getShowSoundCheck(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetSoundCheck(int soundCheck, String smac) {
        String message = "";
        message = MessegeUtil.getSetSoundCheck(soundCheck, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowScreen(String smac) {
        String message = "";
        message = MessegeUtil.getShowScreen(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetScreen(int screen, String smac) {
        String message = "";
        message = MessegeUtil.getSetScreen(screen, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowScreenMode(String smac) {
        String message = "";
        message = MessegeUtil.getShowScreenMode(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetScreenMode(int screen, String smac) {
        String message = "";
        message = MessegeUtil.getSetScreenMode(screen, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowDemo(String smac) {
        String message = "";
        message = MessegeUtil.getShowDemo(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetDemo(int demo, String smac) {
        String message = "";
        message = MessegeUtil.getSetDemo(demo, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowSound(String smac) {
        String message = "";
        message = MessegeUtil.getShowSound(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetSound(int voice, String smac) {
        String message = "";
        message = MessegeUtil.getSetSound(voice, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowTextLine(String smac) {
        String message = "";
        message = MessegeUtil.getShowTextLine(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetTextLine(int line, String smac) {
        String message = "";
        message = MessegeUtil.getSetTextLine(line, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendShowTime(String smac) {
        String message = "";
        message = MessegeUtil.getShowTime(smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetTime(long newTime, String smac) {
        String message = "";
        message = MessegeUtil.getSetTime(newTime, smac);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    /**
     * From here on the builders take only the value, not smac, and the command still goes to smac
     * through sendToBlue.
     */
    public void sendSetLcpy(int lcpy, String smac) {
        String message = "";
        message = MessegeUtil.getSetLcpy(lcpy);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendSetLcDir(int lcDir, String smac) {
        String message = "";
        message = MessegeUtil.getSetLcDir(lcDir);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendAllpassDoor(int open, String smac) {
        String message = "";
        message = MessegeUtil.getAllpassDoor(open);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendChooseEleMode(int flag, String smac) {
        String message = "";
        message = MessegeUtil.getChooseEleMode(flag);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendChooseEleValue(int value, String smac) {
        String message = "";
        message = MessegeUtil.getChooseEleValue(value);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendCallwayEle(int flag, String smac) {
        String message = "";
        message = MessegeUtil.getCallwayEle(flag);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendVisitorDir(int dir, String smac) {
        String message = "";
        message = MessegeUtil.getVisitorDir(dir);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendVisitorFloor(int floor, String smac) {
        String message = "";
        message = MessegeUtil.getVisitorFloor(floor);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }

    public void sendResMode(int mode, String smac) {
        String message = "";
        message = MessegeUtil.getResMode(mode);
        myLog("message==", "message=" + message);
        sendToBlue(smac, message);
    }
}
