package com.example.testbluejar.entity;

/**
 * The SDK's NewBackEntity (reply JSON) as the screens read and write it.
 */
public class BluetoothBackEntity extends com.inuker.bluetooth.library.base.NewBackEntity {
}
