// Stand-in for the Baidu map SDK UiSettings: which gestures the map takes (the stand-in map is not moved by gestures) (not the vendor's code).
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean zoomGestures = true;
    boolean rotateGestures = true;
    boolean overlookingGestures = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        rotateGestures = enabled;
        overlookingGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
