/*
 * Queries the active network through ConnectivityManager and WiFi details through WifiManager.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlaria.R;

public class NetworkUtils {

    /**
     * A null context or a missing service both yield null, which every caller reads as no network.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The application context keeps the system service from holding on to an activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkNet(Context context) {
        NetworkInfo info = activeInfo(context);
        // Stricter than isConnectingToInternet: the network must be fully connected, not just
        // connecting.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isConnectingToInternet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 检查网络，无网络时提示 tip（为空时用默认提示）
     */
    public static boolean checkNetAndTip(Context context, String tip) {
        if (checkNet(context)) {
            return true;
        }
        if (context != null) {
            // Shows a short toast only when there is a context; an empty tip falls back to the
            // default no-network text.
            Toast.makeText(context, TextUtils.isEmpty(tip) ? context.getString(R.string.request_nonetwork) : tip, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 当前网络类型：WIFI、MOBILE 等，无网络时为 NONE
     */
    public static String getNetTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Returns the platform type name, such as WIFI or MOBILE.
        return info.getTypeName();
    }

    public static boolean checkWifiNet(Context context) {
        NetworkInfo info = activeInfo(context);
        // True only when the active connection itself is WiFi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static WifiInfo wifiInfo(Context context) {
        // Unlike activeInfo, this needs a non-null context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * 当前连接的WiFi名称（SSID，去掉引号）
     */
    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return null;
        }
        // The SSID may come wrapped in double quotes; every quote is removed.
        return info.getSSID().replace("\"", "");
    }

    /**
     * 当前连接的WiFi热点的MAC地址（BSSID）
     */
    public static String getWifiMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getBSSID();
    }
}
