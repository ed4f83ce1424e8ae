package com.alroza.blue.newblueapi.entity;

/**
 * The SDK's reply JSON (code, msg, type) as this package reads it.
 */
public class NewBackEntity extends com.inuker.bluetooth.library.base.NewBackEntity {
}
