package com.example.testbluejar.entity;

/**
 * A found device in the scan list: name and MAC.
 */
public class BlueMacEntity {
    private String macAdr;
    private String macName;

    public String getMacAdr() {
        return macAdr;
    }

    public void setMacAdr(String macAdr) {
        this.macAdr = macAdr;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }
}
