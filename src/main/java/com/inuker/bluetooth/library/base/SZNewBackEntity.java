/*
 * Carries the type, next code and result code of a display reply as plain strings through getters
 * and setters; each field starts null and is stored exactly as given, with no checking or
 * conversion.
 */
package com.inuker.bluetooth.library.base;

/**
 * Result of an SZ20008 display reply "$RE<X>,value,code*": code "1" is success.
 */
public class SZNewBackEntity {
    private String type;
    private String nextCode;
    private String code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNextCode() {
        return nextCode;
    }

    public void setNextCode(String nextCode) {
        this.nextCode = nextCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
