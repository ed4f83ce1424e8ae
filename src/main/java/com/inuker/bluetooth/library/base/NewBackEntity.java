package com.inuker.bluetooth.library.base;

/**
 * Result of a device reply, as JSON to the notify listener: code "0" is success.
 */
public class NewBackEntity {
    private String code;
    private String msg;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
