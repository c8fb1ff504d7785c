// Stand-in for the com.king.photo library's ImageItem: a picked picture, its bitmap and file path (not the vendor's code).
package com.king.photo.util;

import java.io.Serializable;

import android.graphics.Bitmap;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imagePath;
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
