// Stand-in for the com.king.photo library's Res: keeps the context the library looks resources up in (not the vendor's code).
package com.king.photo.util;

import android.content.Context;

public class Res {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
