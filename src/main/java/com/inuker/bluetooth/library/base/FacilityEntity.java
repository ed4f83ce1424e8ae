/*
 * Holds four strings, each null until its setter runs. Nothing here checks their format.
 */
package com.inuker.bluetooth.library.base;

/**
 * Device information from the $OBIF reply.
 */
public class FacilityEntity {
    private String type;
    private String versinCode;
    private String mac;
    private String timeStr;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersinCode() {
        return versinCode;
    }

    public void setVersinCode(String versinCode) {
        this.versinCode = versinCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
