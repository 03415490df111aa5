package com.dalvetor.weishangkeyuanshenqi.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用的文件路径
 */
public class FileUtils {

    /**
     * 相册目录 (DCIM/Camera/, 以 / 结尾), 不存在时建好
     */
    public static String get_DCIM_Camera() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 字节数换算成 MB */
    public static double getFileSizeMB(long bytes) {
        return bytes / 1024.0 / 1024.0;
    }
}
