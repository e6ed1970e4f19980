/*
 * Writes warning messages to the Android log under one fixed tag.
 */
package com.dorlaria.mutildownload.util;

import android.util.Log;

public class L {
    private static final String TAG = "MutilDownload";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
