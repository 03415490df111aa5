package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.AppConfig;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server.Util;

import java.io.Closeable;

/**
 * Small helpers of the photo_grid package; the stream, thread and network ones are those of
 * Server.Util.
 */
public class CommonUtil {
    private static float sScreenRatio = 0;

    public static void closeSilently(Closeable c) {
        Util.closeSilently(c);
    }

    public static void joinThreadSilently(Thread t) {
        Util.joinThreadSilently(t);
    }

    public static Rect RectFtoRect(RectF r) {
        return Util.RectFtoRect(r);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Util.isNetworkAvailable(context);
    }

    /** True for a 16:9 or 9:16 aspect. */
    public static boolean is169Ratio(float aspect) {
        return Math.abs(aspect - 9f / 16f) < 0.01f || Math.abs(aspect - 16f / 9f) < 0.01f;
    }

    /** Short side over long side of the screen (0.5625 for 16:9); cached, a null context uses AppConfig's. */
    public static float getScreenRatio(Context context) {
        if (sScreenRatio == 0) {
            Context c = context != null ? context : AppConfig.getInstance().appContext;
            if (c == null) {
                return 9f / 16f;
            }
            DisplayMetrics dm = c.getResources().getDisplayMetrics();
            sScreenRatio = (float) Math.min(dm.widthPixels, dm.heightPixels) / Math.max(dm.widthPixels, dm.heightPixels);
        }
        return sScreenRatio;
    }
}
