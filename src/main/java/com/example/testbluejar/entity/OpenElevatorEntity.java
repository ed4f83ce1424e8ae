package com.example.testbluejar.entity;

/**
 * The SDK's OpenOrderEntity (open-elevator JSON) as the screens read and write it.
 */
public class OpenElevatorEntity extends com.inuker.bluetooth.library.base.OpenOrderEntity {
}
