// Stand-in for the com.example.sdcard library's GetExternalSDCardPath: the path of the external storage (not the vendor's code).
package com.example.sdcard.utils;

import android.os.Environment;

public class GetExternalSDCardPath {

    /** The external storage directory, made if missing. */
    public static String getExternalSdCardPath() {
        java.io.File dir = Environment.getExternalStorageDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
