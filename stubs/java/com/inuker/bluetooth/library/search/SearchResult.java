package com.inuker.bluetooth.library.search;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 */
public class SearchResult {
    private final String name;
    private final String address;
    public byte[] scanRecord;

    public SearchResult(String name, String address, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.scanRecord = scanRecord;
    }

    /**
     * "NULL" for a device without a name.
     */
    public String getName() {
        return name == null || name.length() == 0 ? "NULL" : name;
    }

    public String getAddress() {
        return address;
    }
}
