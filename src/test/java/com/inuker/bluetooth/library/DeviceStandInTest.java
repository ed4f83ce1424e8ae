package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.base.CardLog;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.NewBackEntity;
import com.inuker.bluetooth.library.base.PrivateScriteEntity;
import com.inuker.bluetooth.library.base.Register;
import com.inuker.bluetooth.library.base.SZNewBackEntity;
import com.inuker.bluetooth.library.base.TimeOrderEntity;
import com.inuker.bluetooth.library.base.VeinEntity;
import com.inuker.bluetooth.library.search.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceStandInTest {
    private final Gson gson = new Gson();

    /**
     * A screen's side of XMTClientSDK: the listeners, and what arrived on them.
     */
    static class Screen implements XMTClientSDK.BleScanLister, XMTClientSDK.BleConnectLister, XMTClientSDK.BleNotifyLister {
        final XMTClientSDK sdk = new XMTClientSDK(RuntimeEnvironment.getApplication(), com.example.testbluejar.base.Conf.KEY);
        final List<SearchResult> found = new ArrayList<>();
        final List<String> replies = new ArrayList<>();
        final List<Register> registers = new ArrayList<>();
        final List<CardLog> logs = new ArrayList<>();
        boolean connected;
        boolean notifying;
        boolean recordsOver;

        Screen(String nameContains) {
            Conf.SET_KEY = true; // behind the key check, which the placeholder key does not pass
            sdk.setBleScanLister(this);
            sdk.setBleConnectLister(this);
            sdk.setBleNotifyLister(this);
            sdk.searchDevice();
            idle();
            String mac = null;
            for (SearchResult result : found) {
                if (result.getName().contains(nameContains)) {
                    mac = result.getAddress();
                }
            }
            assertTrue(sdk.connect(mac));
            idle();
            sdk.openNotify(mac);
            idle();
            assertTrue(connected && notifying);
            this.mac = mac;
        }

        final String mac;

        List<String> send(String obj, int type) {
            replies.clear();
            sdk.newWrite(mac, obj, type);
            idle();
            return replies;
        }

        static void idle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }

        @Override public void onSearchStarted() { }
        @Override public void onSearchStopped() { }
        @Override public void onDeviceFounded(SearchResult device) { found.add(device); }
        @Override public void onSearchCanceled() { }
        @Override public void connectedResult(Boolean result, String message) { connected = result; }
        @Override public void onResponse(boolean result) { notifying = result; }
        @Override public void onLadderNotifyResult(CardLog log) { logs.add(log); }
        @Override public void onLadderOverNotifyResult(boolean flag) { recordsOver = flag; }
        @Override public void onNotifyResult(Register register) { registers.add(register); }
        @Override public void noNewNotifyResutlt(String json) { replies.add(json); }
        @Override public void dealOver(boolean code) { }
    }

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("66:55:44:33:22:11");
    }

    private NewBackEntity reply(List<String> replies, int i) {
        return gson.fromJson(replies.get(i), NewBackEntity.class);
    }

    private String open(Screen screen, String psw) {
        com.inuker.bluetooth.library.base.OpenOrderEntity order = new com.inuker.bluetooth.library.base.OpenOrderEntity();
        order.setCellPsw(psw);
        order.setDoorType("01");
        order.setFloor("5");
        return reply(screen.send(gson.toJson(order), 101300), 0).getCode();
    }

    @Test
    public void xmtDeviceOpensOnlyAfterItsClockIsSetAndWithItsPassword() {
        Screen screen = new Screen("XMT-");
        assertEquals("7", open(screen, "474249433001"));

        TimeOrderEntity time = new TimeOrderEntity();
        time.setPsw("474249433001");
        NewBackEntity secret = reply(screen.send(gson.toJson(time), 101600), 0);
        assertEquals("设置时间和密码", secret.getType());
        PrivateScriteEntity wrong = new PrivateScriteEntity();
        wrong.setPrivateScriteStr("00000000");
        assertEquals("2", reply(screen.send(gson.toJson(wrong), 101700), 0).getCode());
        PrivateScriteEntity echo = new PrivateScriteEntity();
        echo.setPrivateScriteStr(secret.getMsg());
        NewBackEntity done = reply(screen.send(gson.toJson(echo), 101700), 0);
        assertEquals("设置密码和时间后", done.getType());
        assertEquals("0", done.getCode());

        assertEquals("3", open(screen, "111111111111"));
        assertEquals("0", open(screen, "474249433001"));
        List<String> records = screen.send("", 107200);
        assertEquals(2, records.size());
        assertEquals("卡扣记录ing", reply(records, 0).getType());
        assertEquals("000000", reply(records, 0).getMsg().split(",")[0]);
        assertEquals("卡扣记录", reply(records, 1).getType());
    }

    @Test
    public void jtDeviceRegistersOnceAndReportsItsRecords() {
        Screen screen = new Screen("JT-");
        Register register = new Register();
        register.setType(100200);
        register.PhoneMac = "FF:FF:11:00:00:04";
        register.floors = "1 2 4";
        screen.sdk.write(screen.mac, Collections.singletonList(register));
        Screen.idle();
        screen.sdk.write(screen.mac, Collections.singletonList(register));
        Screen.idle();
        assertEquals("10001", screen.registers.get(0).getRegister());
        assertEquals("10002", screen.registers.get(1).getRegister());

        Register records = new Register();
        records.setType(100400);
        records.setNote("card");
        screen.sdk.write(screen.mac, Collections.singletonList(records));
        Screen.idle();
        assertTrue(screen.recordsOver);
        // each registration was recorded, numbered from 1
        assertEquals(2, screen.logs.size());
        assertEquals("1", screen.logs.get(1).Type);
        assertEquals("2", screen.logs.get(1).Count);
    }

    @Test
    public void idDeviceKeepsWhatWasSetAndRefusesAnUnknownUser() {
        Screen screen = new Screen("ID0C10000003");
        assertEquals("0", reply(screen.send("7", 107387), 0).getCode());
        assertEquals("7", reply(screen.send("", 107386), 0).getMsg());
        screen.sdk.sendSetLanguage(2, screen.mac);
        Screen.idle();
        screen.sdk.sendShowLanguage(screen.mac);
        Screen.idle();
        SZNewBackEntity language = gson.fromJson(screen.replies.get(screen.replies.size() - 1), SZNewBackEntity.class);
        assertEquals("2", language.getNextCode());
        assertEquals("1", language.getCode());
        assertEquals("1", reply(screen.send("AA:BB:CC:DD:EE:FF", 102100), 0).getCode());
    }

    @Test
    public void n2DeviceAnswersTheUpgradeInTheOrderItsScreenReads() {
        Screen screen = new Screen("4N");
        assertEquals("程序升级", reply(screen.send("", 101410), 0).getType());
        assertEquals("程序升级ing1", reply(screen.send("", 101420), 0).getType());
        screen.replies.clear();
        screen.sdk.writeUpdateDev(screen.mac, "0", "3", new byte[]{1, 2, 3});
        Screen.idle();
        assertEquals("程序升级ing2", reply(screen.replies, 0).getType());
        assertEquals("程序升级ing4", reply(screen.send("", 101440), 0).getType());
    }

    @Test
    public void veinDevicesUploadTheirTemplateInTheirNumberOfParts() {
        VeinEntity vein = new VeinEntity();
        vein.setVeinId("1234567");
        vein.setUserId("1234567");
        for (String[] family : new String[][]{{"XMT_M1", "14"}, {"6F", "1"}}) {
            Screen screen = new Screen(family[0]);
            screen.replies.clear();
            screen.sdk.writeVein(screen.mac, gson.toJson(vein), 105000);
            Screen.idle();
            assertEquals("指静脉用户注册", reply(screen.replies, 0).getType());
            assertEquals(Integer.parseInt(family[1]) + 1, screen.replies.size());
            assertEquals("静脉信息接受", reply(screen.replies, 1).getType());
            assertEquals(256, reply(screen.replies, 1).getMsg().length());
        }
        Screen finger = new Screen("6F");
        assertEquals("1234567", reply(finger.send("", 101450), 0).getMsg());
    }
}
