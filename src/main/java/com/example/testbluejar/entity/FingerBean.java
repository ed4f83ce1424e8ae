package com.example.testbluejar.entity;

/**
 * A finger device in the scan list: name and MAC.
 */
public class FingerBean {
    private String finger_mac;
    private String finger_name;

    public String getFinger_mac() {
        return finger_mac;
    }

    public void setFinger_mac(String finger_mac) {
        this.finger_mac = finger_mac;
    }

    public String getFinger_name() {
        return finger_name;
    }

    public void setFinger_name(String finger_name) {
        this.finger_name = finger_name;
    }
}
