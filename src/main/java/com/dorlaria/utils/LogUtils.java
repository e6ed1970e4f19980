/*
 * Writes error-level log lines, under a default tag or a given one.
 */
package com.dorlaria.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "VPlus";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.e(tag, String.valueOf(msg));
    }
}
