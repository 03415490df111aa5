package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.util.Log;

/** Debug logging and timing of the template loaders; the same as LogUtil. */
public class DebugUtil {

    public static void startLogTime(String tag) {
        LogUtil.startLogTime(tag);
    }

    public static void stopLogTime(String tag) {
        LogUtil.stopLogTime(tag);
    }

    public static void logV(String tag, String format, Object... args) {
        LogUtil.logV(tag, format, args);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
