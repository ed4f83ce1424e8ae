package com.inuker.bluetooth.library;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/*
 * Stand-in for the BLE devices (a device can't be had here): one simulated device per family,
 * kept for the life of the application, behind the BluetoothClient stand-in.
 */
public abstract class SimulatedDevice {
    private static final Map<Context, List<SimulatedDevice>> DEVICES = new WeakHashMap<>();

    final String mac;
    final String name;
    final byte[] scanRecord;
    final UUID service;
    final UUID write;
    final UUID notify;

    SimulatedDevice(String mac, String name, byte[] scanRecord, String service, String write, String notify) {
        this.mac = mac;
        this.name = name;
        this.scanRecord = scanRecord;
        this.service = UUID.fromString(service);
        this.write = UUID.fromString(write);
        this.notify = UUID.fromString(notify);
    }

    /**
     * Takes one written chunk; gives the whole replies it completes, each one notification.
     */
    abstract List<byte[]> receive(byte[] chunk);

    /**
     * Drops a command that was half received when the phone disconnected.
     */
    abstract void disconnected();

    static synchronized List<SimulatedDevice> of(Context app) {
        List<SimulatedDevice> devices = DEVICES.get(app);
        if (devices == null) {
            devices = new ArrayList<>();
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
