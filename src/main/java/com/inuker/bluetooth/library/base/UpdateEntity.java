/*
 * Serializable holder for one data string plus an index and a length, both stored as zero-padded
 * digit text by their setters.
 */
package com.inuker.bluetooth.library.base;

import java.io.Serializable;

public class UpdateEntity implements Serializable {

    private String index;

    private String length;

    private String data;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        // Left-pads to three characters, so 7 becomes 007 and 42 becomes 042. An empty or longer
        // string becomes 000, and null throws NullPointerException.
        switch (index.length()){
            case 1:
                this.index = "00"+ index;
                break;
            case 2:
                this.index = "0"+ index;
                break;
            case 3:
                this.index =  index;
                break;
            default:
                this.index =  "000";
                break;
        }
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        // Same rule at four characters: 12 becomes 0012, and an empty string or one of five or
        // more characters becomes 0000.
        switch (length.length()){
            case 1:
                this.length = "000"+ length;
                break;
            case 2:
                this.length = "00"+ length;
                break;
            case 3:
                this.length = "0"+ length;
                break;
            case 4:
                this.length = length;
                break;
            default:
                this.length = "0000";
                break;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpdateEntity{" +
                "index=" + index +
                ", length='" + length + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
