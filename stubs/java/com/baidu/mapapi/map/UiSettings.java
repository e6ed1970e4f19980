// Stand-in for the Baidu map SDK's UiSettings: the gesture and compass switches of the stand-in map.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;
    boolean compassEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    /** The stand-in map's only gesture is the drag, so this switches it like setAllGesturesEnabled. */
    public void setScrollGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    /** The stand-in map has no zoom gesture: nothing to switch. */
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
