/*
 * Reads the app's own package info and a device identifier. Each public method returns 0 or ""
 * instead of throwing or returning null.
 */
package com.dorlaria.contact.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 安装包及设备信息
 */
public class ApkInfoUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any exception is caught and mapped to null, which the version getters below turn
            // into 0 and "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 设备标识：优先IMEI，拿不到（无权限或无电话模块）时用 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // getDeviceId can throw when the permission is missing, and the empty catch below lets
            // the ANDROID_ID fallback still run.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
        }
        // Both null and empty phone ids fall back to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Callers always get a non-null string, "" when neither id is available.
        return id == null ? "" : id;
    }
}
