package com.dalvetor.weishangkeyuanshenqi.util;

/**
 * 文件工具 (此处只有上传视频页用到的成员; 视频模块补全其余)
 */
public class FileUtils {

    /** 字节数换算成 MB */
    public static double getFileSizeMB(long bytes) {
        return bytes / 1024.0 / 1024.0;
    }
}
