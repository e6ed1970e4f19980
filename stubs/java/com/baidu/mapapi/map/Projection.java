// Stand-in for the Baidu map SDK's Projection: Web Mercator from coordinates to the map view's pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * The tilt (overlook) is ignored, so points are placed as on a flat map even when the SDK
     * would show it tilted.
     */
    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.status;
        double size = worldSize(s.zoom);
        return new Point((int) Math.round(worldX(latLng.longitude, size) - worldX(s.target.longitude, size) + map.view.getWidth() / 2.0),
                (int) Math.round(worldY(latLng.latitude, size) - worldY(s.target.latitude, size) + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        MapStatus s = map.status;
        double size = worldSize(s.zoom);
        double wx = worldX(s.target.longitude, size) + p.x - map.view.getWidth() / 2.0;
        double wy = worldY(s.target.latitude, size) + p.y - map.view.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(Math.max(-85, Math.min(85, lat)), wx / size * 360 - 180);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
