package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;

/**
 * Which build channel this is. AppConfig turns some camera defaults off for the "ToB" (business)
 * channel; this app is only built for the one public channel.
 */
public class CompatibilityUtil {

    public static boolean isToBChannel(Context context) {
        return false;
    }
}
