package com.example.testbluejar.entity;

/**
 * The SDK's FacilityEntity (device-information JSON) as the screens read and write it.
 */
public class NewBluetoothInfoEntity extends com.inuker.bluetooth.library.base.FacilityEntity {
}
