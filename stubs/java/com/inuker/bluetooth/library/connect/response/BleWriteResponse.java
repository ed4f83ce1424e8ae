package com.inuker.bluetooth.library.connect.response;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public interface BleWriteResponse {
    // code 0 is success
    void onResponse(int code);
}
