/*
 * Reads this app's version code and name from the package manager.
 */
package com.dorlaria.utils;

import android.content.pm.PackageInfo;

import com.dorlaria.app.BaseApp;

/**
 * 当前应用的版本信息
 */
public class DeviceUtils {

    /**
     * Flags 0 request only basic package info; any failure is printed and returns null.
     */
    private static PackageInfo packageInfo() {
        try {
            BaseApp app = BaseApp.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Version code 0 and an empty name stand for unreadable package info.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
