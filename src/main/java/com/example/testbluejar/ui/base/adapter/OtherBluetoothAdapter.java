package com.example.testbluejar.ui.base.adapter;

/**
 * Rows of found, not yet paired classic Bluetooth devices, shown as the paired ones are.
 */
public class OtherBluetoothAdapter extends CheckedBluetoothAdapter {
    public OtherBluetoothAdapter(int layoutResId) {
        super(layoutResId);
    }
}
