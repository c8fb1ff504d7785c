// Stand-in for the Qiniu SDK KeyGenerator: names the progress record of a file upload (not the vendor's code).
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
