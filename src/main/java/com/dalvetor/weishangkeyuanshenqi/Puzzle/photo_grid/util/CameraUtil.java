package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {

    /** A new JPEG's path in StorageUtil.DIRECTORY, named by the time taken: IMG_20161208_153000_123.jpg. */
    public static String createJpegPath(long time) {
        return StorageUtil.DIRECTORY + "/IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time)) + ".jpg";
    }
}
