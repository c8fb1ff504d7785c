// Stand-in for the Easemob chat SDK EMLog: writes to the Android log (not the vendor's code).
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
