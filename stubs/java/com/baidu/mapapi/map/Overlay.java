// Stand-in for the Baidu map SDK's Overlay: something drawn on the stand-in map at a position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public abstract class Overlay {
    LatLng position;
    int zIndex;

    /** Draws this overlay with p as its screen position. */
    abstract void draw(MapView view, Canvas canvas, Point p);
}
