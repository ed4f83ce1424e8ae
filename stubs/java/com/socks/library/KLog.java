package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (no registry serves it): the calls the app makes,
 * written to android.util.Log.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
