/*
 * Static helpers for player screens that format a playback time in milliseconds as minutes and
 * seconds and read the screen size in pixels from the context's display metrics.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Player helpers: time text and screen size.
 */
public class PlayerUtils {

    /** Milliseconds as "mm:ss" (minutes not rolled into hours). */
    public static String converLongTimeToStr(long time) {
        // Same result as the format in PLVideoPlayActivity: 65,000 ms gives "01:05", and 600
        // minutes stay "600:00".
        long sec = Math.max(time, 0) / 1000;
        long min = sec / 60;
        sec = sec % 60;
        return (min < 10 ? "0" + min : String.valueOf(min)) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
    }

    public static int getScreenWidth(Context context) {
        // Size in pixels for the current configuration, so width and height swap when the screen
        // rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
