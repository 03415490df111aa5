package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetching an image over HTTP (blocking: call it off the main thread). */
public class HttpUtil {

    /** The image at url, or null when it cannot be fetched or decoded. */
    public static Bitmap decodeBitmapHttp(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            CommonUtil.closeSilently(in);
            if (conn != null) conn.disconnect();
        }
    }
}
