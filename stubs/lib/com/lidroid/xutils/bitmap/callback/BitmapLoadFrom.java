// Stand-in for xUtils 2 BitmapLoadFrom: where a shown picture came from (not the vendor's code).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
