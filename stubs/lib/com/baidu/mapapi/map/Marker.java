// Stand-in for the Baidu map SDK Marker: a point with a picture on the map (not the vendor's code).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    private final String title;

    Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.zIndex = zIndex;
    }

    public String getTitle() {
        return title;
    }
}
