package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image file helpers.
 */
public class FileUtils {

    /** How many degrees the photo at path is turned by its EXIF orientation (0 when none). */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
