// Stand-in for the Baidu map SDK Overlay: something placed on the map, with the caller's extra data (not the vendor's code).
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    int zIndex;
    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
