// Stand-in for the Baidu map SDK's UiSettings: the gesture and compass switches of the stand-in map.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;
    boolean compassEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
