// Stand-in for the com.bright.uploadphoto library's MediaUtils: lists the device's pictures through MediaStore (not the vendor's code).
package com.bright.uploadphoto.pickup.util;

import java.io.Serializable;
import java.util.ArrayList;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MediaUtils {

    /** One picture on the device. */
    public static class ImageProperty implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String fullPath;

        public ImageProperty(String fullPath) {
            this.fullPath = fullPath;
        }

        public String getFullPath() {
            return fullPath;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ImageProperty && fullPath.equals(((ImageProperty) o).fullPath);
        }

        @Override
        public int hashCode() {
            return fullPath.hashCode();
        }
    }

    /** The pictures in external storage, newest first (empty when none can be read). */
    public static ArrayList<ImageProperty> getImages(Context context) {
        ArrayList<ImageProperty> images = new ArrayList<ImageProperty>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) {
                    images.add(new ImageProperty(path));
                }
            }
        } catch (RuntimeException e) {
            // no permission or no media provider: no pictures
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return images;
    }
}
