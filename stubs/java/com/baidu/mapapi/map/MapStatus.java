// Stand-in for the Baidu map SDK's MapStatus: the centre, zoom level and tilt of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = -1;
        private float overlook;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        /** Unset parts (null target, negative zoom) keep the map's current value when applied. */
        public MapStatus build() {
            return new MapStatus(target, zoom, overlook);
        }
    }
}
