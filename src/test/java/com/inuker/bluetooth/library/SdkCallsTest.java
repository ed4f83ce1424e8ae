/*
 * Drives XMTClientSDK as a caller past the key check, with the test class as its connect, write
 * and notify listener. Each helper sends a request, idles the main looper so the BluetoothClient
 * stub's delayed callbacks run, then reads the newest entry that onNotifyResult or
 * noNewNotifyResutlt appended. Device state carries over between writes within a test, so the
 * order of the assertions matters.
 */
package com.inuker.bluetooth.library;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.OpenOrderEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.VeinEntity;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's public calls that no screen makes, made by a caller that holds the SDK directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest implements XMTClientSDK.BleConnectLister, XMTClientSDK.BleWriteLister, XMTClientSDK.BleNotifyLister {
    /**
     * The two device addresses the tests talk to; the RSSI test expects -50 from the first and -65
     * from the second.
     */
    private static final String JT = "C1:00:00:00:00:02";
    private static final String VEIN = "C1:00:00:00:00:05";
    private final Gson gson = new Gson();
    /**
     * Filled in arrival order; jt reads only the last entry, so a write that brings no
     * notification would return an older result, or fail on an empty list.
     */
    private final List<Register> results = new ArrayList<>();
    private final List<NewBackEntity> replies = new ArrayList<>();
    private XMTClientSDK sdk;

    @Before
    public void callerBehindTheKeyCheck() {
        // The BluetoothClient stub refuses connects, RSSI reads, writes and notifications while
        // the adapter is off, so every test starts with it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Built with the app's placeholder key, which SdkLayerTest shows the SDK refuses, so
        // SET_KEY is set by hand afterwards.
        sdk = new XMTClientSDK(RuntimeEnvironment.getApplication(), com.example.testbluejar.base.Conf.KEY);
        Conf.SET_KEY = true; // behind the key check, which the app's placeholder key does not pass
        sdk.setBleConnectLister(this);
        sdk.setBleWriteLister(this);
        sdk.setBleNotifyLister(this);
    }

    private static void idle() {
        // Ten seconds of looper time run every task due in that span, well past the stub's 30 ms
        // reply, 100 ms connect and 200 ms search delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Notifications must be open before any write: the stub hands each device reply only to the
     * response that notify registered for that address, and drops it when there is none.
     */
    private void connect(String mac) {
        assertTrue(sdk.connect(mac));
        idle();
        sdk.openNotify(mac);
        idle();
    }

    /**
     * Only the type and the two phone addresses vary; floors, range 3 and second 5 stay fixed
     * unless a test changes them afterwards.
     */
    private static Register register(int type, String phoneMac, String oldPhoneMac) {
        Register register = new Register();
        register.setType(type);
        register.PhoneMac = phoneMac;
        register.oldPhoneMac = oldPhoneMac;
        register.floors = "1 2 4";
        register.range = 3;
        register.second = 5;
        return register;
    }

    /**
     * Returns the newest notification as its type, with "/" and the register value appended when
     * present, e.g. "100200/10001", or just "100801" when getRegister is null.
     */
    private String jt(Register register) {
        sdk.write(JT, Collections.singletonList(register));
        idle();
        Register result = results.get(results.size() - 1);
        return result.getType() + (result.getRegister() == null ? "" : "/" + result.getRegister());
    }

    /**
     * Sends the JSON text or plain string with its type to the second device and returns the
     * newest parsed reply.
     */
    private NewBackEntity send(String obj, int type) {
        sdk.newWrite(VEIN, obj, type);
        idle();
        return replies.get(replies.size() - 1);
    }

    @Test
    public void jtWriteTypesReportLossDeleteRideSetAndSwitch() {
        connect(JT);
        String a = "FF:FF:11:00:00:0A";
        String b = "FF:FF:11:00:00:0B";
        assertEquals("100200/10001", jt(register(100200, a, null)));
        assertEquals("100500/10001", jt(register(100500, b, a))); // b takes a's place
        assertEquals("100500/10002", jt(register(100500, b, a))); // b is held already
        // After b took a's place, type 100800 answers 100801 for b but 100802 for a.
        assertEquals("100801", jt(register(100800, b, null)));
        assertEquals("100802", jt(register(100800, a, null)));
        // The same type-100700 write for b answers 10001 the first time and 10002 the second, so
        // the first one changed what the device holds for b.
        assertEquals("100700/10001", jt(register(100700, b, null)));
        assertEquals("100700/10002", jt(register(100700, b, null)));
        // Type 100900 answers 100901 with the range of 3 from register(), and 100902 once range is
        // 0.
        assertEquals("100901", jt(register(100900, null, null)));
        Register noRange = register(100900, null, null);
        noRange.range = 0;
        assertEquals("100902", jt(noRange));
        // Registers a again without checking the answer; after the type-101000 write, the
        // type-100800 write for a still answers 100802.
        jt(register(100200, a, null));
        assertEquals("101001", jt(register(101000, null, null))); // switched off: no ride
        assertEquals("100802", jt(register(100800, a, null)));
    }

    @Test
    public void newWriteAndWriteVeinTypesChangeTheDevice() {
        connect(VEIN);
        Register loss = register(100500, "FF:FF:38:97:10:D2", "FF:FF:38:97:10:D1");
        assertEquals("1", send(gson.toJson(loss), 102000).getCode()); // the old card is not held
        Register card = register(101910, "FF:FF:38:97:10:D1", null);
        card.newId = "7";
        // A type-101910 write with newId 7 answers code 0, after which the same loss record sent
        // through tongBuWrite answers code 0 instead of 1.
        assertEquals("0", send(gson.toJson(card), 101910).getCode());
        sdk.tongBuWrite(VEIN, Collections.singletonList(loss));
        idle();
        assertEquals("挂失更新", replies.get(replies.size() - 1).getType());
        assertEquals("0", replies.get(replies.size() - 1).getCode());

        OpenOrderEntity open = new OpenOrderEntity();
        open.setDoorType("01");
        open.setFloor("5");
        open.setCellPsw("474249433001");
        assertEquals("7", send(gson.toJson(open), 102450).getCode()); // its clock is not set yet
        // Each type-102300 send flips a state: after the first, the open order answers WUYE_CLOSE,
        // and after the second it answers 7 again.
        assertEquals("蓝牙开关", send("", 102300).getType());
        assertEquals(XMTClientSDK.WUYE_CLOSE, send(gson.toJson(open), 102450).getCode());
        send("", 102300);
        assertEquals("7", send(gson.toJson(open), 102450).getCode());

        VeinEntity vein = new VeinEntity();
        vein.setVeinId("1234567");
        vein.setUserId("1234567");
        // Runs the same three writes with validity false, then true; the final update should
        // answer code 1 for false and 0 for true.
        for (String valid : new String[]{"false", "true"}) {
            sdk.writeVein(VEIN, gson.toJson(vein), 105000);
            idle();
            sdk.writeVein(VEIN, valid, 105300);
            idle();
            sdk.writeVein(VEIN, gson.toJson(vein), 105200);
            idle();
            NewBackEntity update = replies.get(replies.size() - 1);
            assertEquals("静脉更新", update.getType());
            assertEquals(valid, "false".equals(valid) ? "1" : "0", update.getCode());
        }
    }

    @Test
    public void qrProducersNoScreenUsesCarryTheirInput() {
        // The parsed code holds seven fields in an order other than the arguments', without the
        // third argument; the last three arguments are appended unchanged.
        String code = sdk.produceNewQRCode("20261217120000", "3 15", "0401", "02", "474249433001", "2", "0001", "0301", "P", "Y", "5");
        assertArrayEquals(new String[]{"20261217120000", "3 15", "0301", "474249433001", "02", "02", "0001"}, sdk.spotQRcode(code));
        assertTrue(code, code.endsWith(",P,Y,5"));
        // Here the trailing P is followed by N,N rather than by the final argument, and field 1 of
        // the parsed code is the second argument, 15.
        String other = sdk.produceQRCode("20261217120000", "15", "3", "02", "474249433001", "1", "", "0301", "P", "2");
        assertTrue(other, other.endsWith(",P,N,N"));
        assertEquals("15", sdk.spotQRcode(other)[1]);
        assertEquals("SD,30,1,0,1", sdk.getSetDoorQRCode("30", "1", "0", "1"));
    }

    @Test
    public void rssiAndTheListenersFollowTheDevicesAndThePhone() {
        final List<String> heard = new ArrayList<>();
        BleConnectStatusListener status = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int state) {
                heard.add(mac + " " + state);
            }
        };
        BluetoothStateListener state = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                heard.add("bluetooth " + openOrClosed);
            }
        };
        BluetoothBondListener bond = new BluetoothBondListener() {
            @Override
            public void onBondStateChanged(String mac, int bondState) {
                heard.add(mac + " bond " + bondState);
            }
        };
        // The connect-status listener is tied to the first address only, so the second device's
        // connect is not heard.
        sdk.registerConnectStatusListener(JT, status);
        sdk.registerBluetoothStateListener(state);
        sdk.registerBluetoothBondListener(bond);
        assertEquals(0, (int) sdk.getRess(JT)); // not connected
        connect(JT);
        connect(VEIN);
        assertEquals(-50, (int) sdk.getRess(JT));
        assertEquals(-65, (int) sdk.getRess(VEIN));
        // Disconnecting a connected address makes the stub report STATE_DISCONNECTED (0) after the
        // STATE_CONNECTED (2) from connect; the 12 in the bond entry is BOND_BONDED.
        sdk.discnt(JT);
        Application app = RuntimeEnvironment.getApplication();
        Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(JT))
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        // Both broadcasts only reach the receivers: the shadow adapter stays enabled, which is why
        // connect still succeeds later in this test.
        app.sendBroadcast(bonded);
        app.sendBroadcast(off);
        idle();
        assertEquals(Arrays.asList(JT + " 2", JT + " 0", JT + " bond 12", "bluetooth false"), heard);

        // With the three listeners removed, the same connect, disconnect and broadcasts add
        // nothing, and the list stays at the four entries above.
        sdk.unregisterConnectStatusListener(JT, status);
        sdk.unregisterBluetoothStateListener(state);
        sdk.unregisterBluetoothBondListener(bond);
        connect(JT);
        sdk.discnt(JT);
        app.sendBroadcast(bonded);
        app.sendBroadcast(off);
        idle();
        assertEquals(4, heard.size());
    }

    @Override public void connectedResult(Boolean result, String message) { }
    @Override public void writerOnResponse(boolean result) { }
    @Override public void onResponse(boolean result) { }
    @Override public void onLadderNotifyResult(CardLog log) { }
    @Override public void onLadderOverNotifyResult(boolean flag) { }
    @Override public void onNotifyResult(Register register) { results.add(register); }
    @Override public void noNewNotifyResutlt(String json) { replies.add(gson.fromJson(json, NewBackEntity.class)); }
    @Override public void dealOver(boolean code) { }
}
