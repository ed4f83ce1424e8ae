/*
 * Loads the xmtClient native library at class load and declares one native string function.
 */
package com.example.administrator.myapplicationmd5;

public class test {
    static {
        try {
            System.loadLibrary("xmtClient");
        } catch (Exception e) {
            // load failures are ignored here
        }
    }

    public static native String getInfoMD5(String str);
}
