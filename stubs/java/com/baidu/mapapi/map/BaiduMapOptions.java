// Stand-in for the Baidu map SDK's BaiduMapOptions: the start settings of a map, kept as given.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus;
    boolean compassEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }
}
