/*
 * Reads the platform location settings through the application context and opens the system
 * location-settings screen.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.dorlaria.app.BaseApp;

/**
 * 定位服务检测工具
 */

public class LocUtils {
    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocEnable() {
        LocationManager lm = (LocationManager) BaseApp.getInstance().getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts as enabled, so network-only positioning is still reported as
        // enabled.
        if (gps || network) {
            return true;
        }

        return false;
    }

    public static boolean isGpsEnable() {
        LocationManager locationManager
                = (LocationManager) BaseApp.getInstance().getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        // Checks only satellite positioning, ignoring the network provider.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 跳转到系统定位设置界面
     *
     */
    public static void takeLocSetting(final Context ctx) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent); // 设置完成后返回到原来的界面

    }

}
