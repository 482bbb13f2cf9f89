/*
 * Wraps android.util.Log under the single tag GPSDK; prefixing each message with "" turns a null
 * message into the text null, so Log never receives null.
 */
package com.games.gp.sdks;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class Logger {
    private static final String TAG = "GPSDK";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }
}
