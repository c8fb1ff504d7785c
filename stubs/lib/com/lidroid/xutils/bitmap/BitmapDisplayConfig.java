// Stand-in for xUtils 2 BitmapDisplayConfig: the loading and load-failed pictures of one display call (not the vendor's code).
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public BitmapDisplayConfig copy() {
        BitmapDisplayConfig c = new BitmapDisplayConfig();
        c.loadingDrawable = loadingDrawable;
        c.loadFailedDrawable = loadFailedDrawable;
        return c;
    }
}
