// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the route's end to whatever map app the
// device has, through a geo: link.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    private static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        if (!supportWebNavi || para.endPoint == null) {
            throw new BaiduMapAppNotSupportNaviException("web navigation is off or the route has no end");
        }
        // The start point and name are dropped; the geo: link carries only the end, whereas the
        // SDK routes from the given start.
        String at = para.endPoint.latitude + "," + para.endPoint.longitude;
        Uri uri = Uri.parse("geo:" + at + "?q=" + Uri.encode(at + (para.endName == null ? "" : "(" + para.endName + ")")));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no map app on the device");
        }
    }
}
