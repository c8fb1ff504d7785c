// Stand-in for the Baidu map SDK BitmapDescriptorFactory: makes marker pictures from resources (not the vendor's code).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
