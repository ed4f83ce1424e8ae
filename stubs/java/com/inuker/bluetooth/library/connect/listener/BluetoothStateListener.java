package com.inuker.bluetooth.library.connect.listener;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
