package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    // code 0 is success
    void onResponse(int code);
}
