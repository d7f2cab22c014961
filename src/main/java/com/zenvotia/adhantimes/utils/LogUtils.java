/*
 * Logs info lines under one app tag; the two-argument form puts its tag before the message.
 */
package com.zenvotia.adhantimes.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "AdhanTimes";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG, tag + " " + message);
    }
}
