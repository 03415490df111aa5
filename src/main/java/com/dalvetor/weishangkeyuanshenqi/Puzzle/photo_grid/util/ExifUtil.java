package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** The EXIF orientation of a JPEG, in degrees (0 when the file has none or is not there). */
public class ExifUtil {

    public static int getOrientation(String path) {
        if (path == null || !new File(path).exists()) return 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
