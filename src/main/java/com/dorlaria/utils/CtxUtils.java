/*
 * Checks whether any activity can handle a given intent action.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class CtxUtils {

    /**
     * 是否有Activity能响应该action
     */
    public static boolean isIntentExisting(Context context, String action) {
        if (context == null || action == null) {
            return false;
        }
        Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what an implicit startActivity resolves against.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
