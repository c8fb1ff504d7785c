// Stand-in for the Umeng social SDK UMImage: a picture (by URL) to share (not the vendor's code).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.url = "android.resource://" + context.getPackageName() + "/" + resId;
    }
}
