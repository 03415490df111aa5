/*
 * Reports whether an active network exists and is connected; a missing ConnectivityManager or no
 * active network gives false.
 */
package com.dalvetor.weishangkeyuanshenqi.LiveVideoPlayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 直播播放用到的小工具.
 */
public class Utils {

    /** 当前是否有可用的网络连接 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
