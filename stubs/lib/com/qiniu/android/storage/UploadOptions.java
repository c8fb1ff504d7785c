// Stand-in for the Qiniu SDK UploadOptions: extra upload settings (the callers pass none) (not the vendor's code).
package com.qiniu.android.storage;

public final class UploadOptions {
}
