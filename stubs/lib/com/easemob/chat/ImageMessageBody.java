// Stand-in for the Easemob chat SDK ImageMessageBody: a picture file sent as a message (not the vendor's code).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final File localFile;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalUrl() {
        return localFile.getAbsolutePath();
    }
}
