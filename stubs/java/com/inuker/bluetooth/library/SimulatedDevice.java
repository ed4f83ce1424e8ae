package com.inuker.bluetooth.library;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/*
 * Stand-in for the BLE devices (a device can't be had here): one simulated device per family,
 * kept for the life of the application, behind the BluetoothClient stand-in. Each takes the
 * chunks the phone writes, puts each command back together and computes its reply from the
 * command and its own small state (TextDevice for the "$" protocol, JtDevice for JT frames).
 */
public abstract class SimulatedDevice {
    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final String XMT_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    static final String XMT_WRITE = "0000fff6-0000-1000-8000-00805f9b34fb";
    static final String XMT_NOTIFY = "0000fff7-0000-1000-8000-00805f9b34fb";
    static final String FINGER_SERVICE = "00001000-0000-1000-8000-00805f9b34fb";
    static final String FINGER_WRITE = "00001001-0000-1000-8000-00805f9b34fb";
    static final String FINGER_NOTIFY = "00001002-0000-1000-8000-00805f9b34fb";

    private static final Map<Context, List<SimulatedDevice>> DEVICES = new WeakHashMap<>();

    final String mac;
    final String name;
    final byte[] scanRecord;
    final UUID service;
    final UUID write;
    final UUID notify;
    // the signal level the phone hears it at, each device its own
    final int rssi;
    // the device's clock runs this many milliseconds ahead of the phone's
    private long clockOffset;

    SimulatedDevice(String mac, String name, String service, String write, String notify) {
        this.mac = mac;
        this.name = name;
        this.service = UUID.fromString(service);
        this.write = UUID.fromString(write);
        this.notify = UUID.fromString(notify);
        rssi = -40 - 5 * Integer.parseInt(mac.substring(mac.length() - 2), 16);
        // advertising data: flags, then the complete local name
        byte[] nameBytes = name.getBytes(UTF_8);
        scanRecord = new byte[5 + nameBytes.length];
        scanRecord[0] = 0x02;
        scanRecord[1] = 0x01;
        scanRecord[2] = 0x06;
        scanRecord[3] = (byte) (nameBytes.length + 1);
        scanRecord[4] = 0x09;
        System.arraycopy(nameBytes, 0, scanRecord, 5, nameBytes.length);
    }

    /**
     * Takes one written chunk; gives the whole replies it completes, each one notification.
     */
    abstract List<byte[]> receive(byte[] chunk);

    /**
     * Drops a command that was half received when the phone disconnected.
     */
    abstract void disconnected();

    Calendar clock() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return calendar;
    }

    void setClock(long millis) {
        clockOffset = millis - System.currentTimeMillis();
    }

    static List<byte[]> replies(String... texts) {
        List<byte[]> replies = new ArrayList<>();
        for (String text : texts) {
            replies.add(text.getBytes(UTF_8));
        }
        return replies;
    }

    static synchronized List<SimulatedDevice> of(Context app) {
        List<SimulatedDevice> devices = DEVICES.get(app);
        if (devices == null) {
            devices = Arrays.asList(
                    new TextDevice("C1:00:00:00:00:01", "XMT-E00001", XMT_SERVICE, XMT_WRITE, XMT_NOTIFY, 0, false),
                    new JtDevice("C1:00:00:00:00:02", "JT-E00002"),
                    new TextDevice("C1:00:00:00:00:03", "ID0C10000003", XMT_SERVICE, XMT_WRITE, XMT_NOTIFY, 0, false),
                    new TextDevice("C1:00:00:00:00:04", "ID0C1000004N", XMT_SERVICE, XMT_WRITE, XMT_NOTIFY, 0, true),
                    new TextDevice("C1:00:00:00:00:05", "XMT_M1_00005", XMT_SERVICE, XMT_WRITE, XMT_NOTIFY, 14, false),
                    new TextDevice("C1:00:00:00:00:06", "ID0C100000006F", FINGER_SERVICE, FINGER_WRITE, FINGER_NOTIFY, 1, false));
            DEVICES.put(app, devices);
        }
        return devices;
    }

    static SimulatedDevice find(Context app, String mac) {
        for (SimulatedDevice device : of(app)) {
            if (device.mac.equals(mac)) {
                return device;
            }
        }
        return null;
    }
}
