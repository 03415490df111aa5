package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decoding photos at a bounded size (turned upright by their EXIF orientation) and writing them. */
public class BitmapUtil {

    /** The photo at path, sampled down to fit w x h (within a factor of two), upright. */
    public static Bitmap getBitmap(String path, int w, int h) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, w, h);
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        return rotate(bmp, ExifUtil.getOrientation(path));
    }

    /** A stream that can be read once: decoded whole, then scaled down to fit w x h. */
    public static Bitmap getBitmap(InputStream is, int w, int h) {
        Bitmap bmp = BitmapFactory.decodeStream(is);
        return fit(bmp, w, h);
    }

    /** A content or file uri. */
    public static Bitmap getBitmap(Uri uri, Context context, int w, int h) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            try {
                return getBitmap(is, w, h);
            } finally {
                CommonUtil.closeSilently(is);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** A thumbnail of the photo at path, w x h at most; crop is not done here (the views crop). */
    public static Bitmap getThumbnail(String path, int w, int h, boolean crop) {
        return getBitmap(path, w, h);
    }

    public static byte[] SaveBitmapToMemory(Bitmap bmp, Bitmap.CompressFormat format) {
        if (bmp == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, 95, out);
        return out.toByteArray();
    }

    public static void saveBmp(Bitmap bmp, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeSilently(out);
        }
    }

    private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
        int size = 1;
        while (opts.outWidth / (size * 2) >= w || opts.outHeight / (size * 2) >= h) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap fit(Bitmap bmp, int w, int h) {
        if (bmp == null || (bmp.getWidth() <= w && bmp.getHeight() <= h)) return bmp;
        float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
                Math.max(1, (int) (bmp.getHeight() * scale)), true);
    }

    private static Bitmap rotate(Bitmap bmp, int degrees) {
        if (bmp == null || degrees % 360 == 0) return bmp;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }
}
