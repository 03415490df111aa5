/*
 * Static bitmap helpers for scaling, PNG saving, drawing a view into a bitmap, and downloading
 * images and GIF templates. savePngToFileDir does the writing for savePicToPng and saveWaterMark,
 * which choose paths under the FileUtils cache directory. loadGifFile downloads into that cache,
 * then copies the file into the template directory. savePicture writes under external DCIM/Camera
 * with its own counter. The download methods do network I/O on the calling thread.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.InputStream;

/**
 * 图片工具: 缩放, 存 PNG, 给 View 截图, 下载 GIF 模板.
 */
public class BitmapUtil {

    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        // Sizes below 1 are raised to 1, since createScaledBitmap rejects non-positive sizes; for
        // example, 0x50 becomes 1x50. Filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /** 存为 PNG; 失败返回 false. */
    public static boolean savePngToFileDir(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates any missing parent folders; an existing file at the path is overwritten.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream on every path; compress returns false if encoding
        // fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** View 当前的样子; 还没布局过的按它自己的大小量一次. */
    public static Bitmap viewScreenshot(View view) {
        // A view that has not been laid out has zero size. It is measured and laid out at its
        // layout-param size, or at 1 px where that size is not positive (match_parent and
        // wrap_content are negative).
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int w = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : 1;
            int h = view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height : 1;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        // The bitmap takes the view's pixel size; ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 存到临时目录的新 PNG, 返回路径; 失败返回 null. */
    public static String savePicToPng(Bitmap bitmap) {
        // A time-stamped name, so each call writes a new file.
        String path = FileUtils.get_ksyCacher() + System.currentTimeMillis() + ".png";
        if (!savePngToFileDir(bitmap, path)) {
            return null;
        }
        return path;
    }

    /** 水印图片存成 PNG, 返回路径. */
    public static String saveWaterMark(Bitmap bitmap) {
        // A fixed name, so each call overwrites the previous watermark file.
        String path = FileUtils.get_ksyCacher() + "watermark.png";
        savePngToFileDir(bitmap, path);
        return path;
    }

    /** 把 GIF 模板下载到十秒模板目录 (<网址文件名>.gif), 返回本地路径; 失败返回 null. 阻塞. */
    public static String loadGifFile(String url) {
        // The local name is FileUtils.fileUrlToFileName of the URL plus .gif.
        String path = FileUtils.get_ksy_TS_TemplateDir() + FileUtils.fileUrlToFileName(url) + ".gif";
        try {
            // Downloads to the cache first, then copies into the template directory and deletes
            // the temporary file.
            String tmp = FileUtils.downLoadFile(url, FileUtils.get_ksyCacher());
            FileUtils.copy(new java.io.FileInputStream(tmp), new FileOutputStream(path));
            new File(tmp).delete();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure, any partly written template file is removed.
            new File(path).delete();
            return null;
        }
    }

    /**
     * A process-wide counter appended to savePicture names, so saves within one millisecond get
     * distinct files; it is never reset.
     */
    private static int saved;

    /**
     * 下载网络图片 (阻塞, 在子线程调用); 失败返回 null
     */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, which the caller sees the same
            // as a failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 存为相册目录下的 PNG (DCIM/Camera/<时间>_<序号>.png), 返回路径; 失败返回 null
     */
    public static String savePicture(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The name is <millis>_<counter>.png.
        File file = new File(dir, System.currentTimeMillis() + "_" + (saved++) + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!ok) {
                // Deletes the file when encoding fails, so no broken image is left behind.
                file.delete();
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
