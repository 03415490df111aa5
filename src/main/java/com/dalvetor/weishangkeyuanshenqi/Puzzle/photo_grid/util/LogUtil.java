/*
 * Logs at verbose and error level and times named sections. startLogTime stores a start time per
 * name, and stopLogTime logs the elapsed milliseconds.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Logging, and the time taken between startLogTime and stopLogTime of one name. */
public class LogUtil {
    private static final String TAG = "LogUtil";
    private static final Map<String, Long> sStarts = new HashMap<>();

    public static synchronized void startLogTime(String name) {
        sStarts.put(name, System.currentTimeMillis());
    }

    public static synchronized void stopLogTime(String name) {
        // Because the start is removed, a stop without a start, or a second stop, logs nothing.
        Long start = sStarts.remove(name);
        if (start != null) {
            Log.v(TAG, name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void logV(String tag, String format, Object... args) {
        // With no args the text is logged as is, so a stray % cannot break it.
        Log.v(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
