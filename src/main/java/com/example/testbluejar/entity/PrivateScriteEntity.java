package com.example.testbluejar.entity;

/**
 * The SDK's PrivateScriteEntity (secret JSON) as the screens read and write it.
 */
public class PrivateScriteEntity extends com.inuker.bluetooth.library.base.PrivateScriteEntity {
}
