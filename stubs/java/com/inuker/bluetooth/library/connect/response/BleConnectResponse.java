package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public interface BleConnectResponse {
    // code 0 is success
    void onResponse(int code, BleGattProfile data);
}
