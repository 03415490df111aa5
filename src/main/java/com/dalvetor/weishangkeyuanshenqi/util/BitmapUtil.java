package com.dalvetor.weishangkeyuanshenqi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片与存入相册 (DCIM/Camera). 都会阻塞, 只在子线程里调用.
 */
public class BitmapUtil {

    /** 下载 url 的图片; 失败为 null */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 以 JPEG 存入相册目录 (以时间命名, 不覆盖已有的), 返回文件路径; bitmap 为 null 或写入失败时返回 null */
    public static synchronized String savePicture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        long name = System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        while (file.exists()) {
            file = new File(dir, ++name + ".jpg");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
