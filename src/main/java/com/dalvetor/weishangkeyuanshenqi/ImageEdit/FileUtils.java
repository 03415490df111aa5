/*
 * Gives the camera folder path, a new file name built from the current time, and the rotation a
 * photo's EXIF orientation asks for; the members are static and share no state.
 */
package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.media.ExifInterface;
import android.os.Environment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照存放目录, 新文件名与照片的 EXIF 旋转角度 (此处只有加粉丝页用到的成员; 图片编辑模块补全其余)
 */
public class FileUtils {
    /** 相机照片目录, 以 / 结尾 */
    public static final String DCIMCamera_PATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";

    /** 按时间取的新文件名 (不含扩展名) */
    public static String getNewFileName() {
        // Locale.US keeps the digits ASCII on any device; the millisecond field makes clashes
        // rare, but two calls in the same millisecond return the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** 照片 EXIF 记录的旋转角度 (0/90/180/270); 读不到为 0 */
    public static int getBitmapDegree(String path) {
        try {
            // A photo without the tag reads as ORIENTATION_NORMAL; mirrored and transposed values
            // fall to default, so they give 0 like unreadable files.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
