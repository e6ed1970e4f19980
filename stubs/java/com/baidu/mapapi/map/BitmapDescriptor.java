// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource an overlay is drawn with.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
