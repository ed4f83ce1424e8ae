/*
 * Carries the values for an open request as private strings behind getters and setters. It
 * implements Serializable, so Java serialization can write it as a whole.
 */
package com.inuker.bluetooth.library.base;

import java.io.Serializable;

public class OpenOrderEntity implements Serializable {
    /**
     * Starts as an empty string, while the other four fields start null.
     */
    private String BPsw = "";
    private String userId;
    private String cellPsw;
    private String floor;
    private String doorType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCellPsw() {
        return cellPsw;
    }

    public void setCellPsw(String cellPsw) {
        this.cellPsw = cellPsw;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getDoorType() {
        return doorType;
    }

    public void setDoorType(String doorType) {
        this.doorType = doorType;
    }

    public String getBPsw() {
        return BPsw;
    }

    public void setBPsw(String BPsw) {
        this.BPsw = BPsw;
    }
}
