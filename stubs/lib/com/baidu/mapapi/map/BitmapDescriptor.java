// Stand-in for the Baidu map SDK BitmapDescriptor: the picture resource of a marker, decoded by the MapView that draws it (not the vendor's code).
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Bitmap getBitmap(Resources res) {
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId);
            } catch (Resources.NotFoundException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
