/*
 * Holds the shared download cache folder path, built from external storage once, when the class
 * loads.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.os.Environment;

/**
 * 公用常量. CACHER_PATN: 下载视频的缓存目录 (也用作下载文件名的前缀).
 */
public class Common {

    public static String CACHER_PATN = Environment.getExternalStorageDirectory() + "/ksyCacker/download";
}
