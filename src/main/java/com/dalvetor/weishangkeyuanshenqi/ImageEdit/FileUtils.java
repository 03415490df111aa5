package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 文件工具: 读取照片 EXIF 里的旋转角度
 */
public class FileUtils {

    /** 照片应旋转的角度 (0/90/180/270); 读不到时为 0 */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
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
