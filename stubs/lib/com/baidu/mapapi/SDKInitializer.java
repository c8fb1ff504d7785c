// Stand-in for the Baidu map SDK initializer: nothing to load here, the map is drawn by the stand-in MapView (not the vendor's code).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
