// Stand-in for the Qiniu SDK Recorder: keeps the progress of resumable uploads (the stand-in sends each upload in one piece) (not the vendor's code).
package com.qiniu.android.storage;

public interface Recorder {
}
