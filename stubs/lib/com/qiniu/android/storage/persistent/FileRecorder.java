// Stand-in for the Qiniu SDK FileRecorder: a Recorder with its records in a directory (not the vendor's code).
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

import com.qiniu.android.storage.Recorder;

public final class FileRecorder implements Recorder {

    private final String directory;

    /** Fails when the directory does not exist and cannot be made. */
    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("mkdir failed: " + directory);
        }
        this.directory = directory;
    }
}
