/*
 * Returns the default adapter's address, or null when getDefaultAdapter finds no Bluetooth
 * hardware.
 */
package com.example.testbluejar.util;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's own Bluetooth MAC.
 */
public class BuletoothMac {
    public static String getPhoneBlueMac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getAddress();
    }
}
