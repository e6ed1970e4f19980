// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom to apply to a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final Float overlook;

    MapStatusUpdate(LatLng target, float zoom, Float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                zoom >= 0 ? Math.max(3, Math.min(21, zoom)) : status.zoom,
                overlook != null ? overlook : status.overlook);
    }
}
