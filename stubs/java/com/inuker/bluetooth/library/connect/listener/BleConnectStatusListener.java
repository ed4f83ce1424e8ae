package com.inuker.bluetooth.library.connect.listener;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
