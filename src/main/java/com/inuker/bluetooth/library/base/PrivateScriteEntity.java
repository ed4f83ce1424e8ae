package com.inuker.bluetooth.library.base;

/**
 * The device's secret from the $SETB reply, sent back with 101700.
 */
public class PrivateScriteEntity {
    private String privateScriteStr;

    public String getPrivateScriteStr() {
        return privateScriteStr;
    }

    public void setPrivateScriteStr(String privateScriteStr) {
        this.privateScriteStr = privateScriteStr;
    }
}
