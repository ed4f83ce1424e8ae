package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (no registry serves it): the two calls the app makes,
 * written to android.util.Log under the tag "KLog".
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
