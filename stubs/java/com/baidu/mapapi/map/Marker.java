// Stand-in for the Baidu map SDK's Marker: an icon whose bottom centre sits on its position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

public class Marker extends Overlay {
    BitmapDescriptor icon;
    String title;
    boolean draggable;

    @Override
    void draw(MapView view, Canvas canvas, Point p) {
        view.drawIcon(canvas, icon, p.x, p.y, false);
    }
}
