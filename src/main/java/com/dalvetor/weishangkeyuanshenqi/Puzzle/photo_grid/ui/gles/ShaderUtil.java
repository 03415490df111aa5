package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BitmapUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** GL error checks and reading the bound frame buffer back into a bitmap, a JPEG file or NV21. */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** The frame buffer's pixels, the right way up (GL rows start at the bottom). */
    private static Bitmap readPixels(int width, int height) {
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buf.position(0);
        raw.copyPixelsFromBuffer(buf);
        Matrix flip = new Matrix();
        flip.postScale(1, -1);
        Bitmap out = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        raw.recycle();
        return out;
    }

    public static void glReadPixelsToBitmap(Bitmap dst) {
        Bitmap src = readPixels(dst.getWidth(), dst.getHeight());
        new Canvas(dst).drawBitmap(src, 0, 0, null);
        src.recycle();
    }

    /** Writes the frame buffer as a JPEG with the watermark (if any) at its bottom right; below 0 on failure. */
    public static int glReadPixelsToFile(Bitmap watermark, int width, int height, String path) {
        Bitmap bmp = readPixels(width, height);
        if (watermark != null) {
            new Canvas(bmp).drawBitmap(watermark, width - watermark.getWidth(), height - watermark.getHeight(), null);
        }
        BitmapUtil.saveBmp(bmp, path);
        bmp.recycle();
        return new File(path).length() > 0 ? 0 : -1;
    }

    /** The frame buffer as NV21: a full Y plane, then interleaved V and U at half size. */
    public static void glReadPixelsToNV21(int width, int height, byte[] out) {
        Bitmap bmp = readPixels(width, height);
        int[] argb = new int[width * height];
        bmp.getPixels(argb, 0, width, 0, 0, width, height);
        bmp.recycle();
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[j * width + i] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * b + 128 >> 8) + 16));
                if (j % 2 == 0 && i % 2 == 0 && uv + 1 < out.length) {
                    out[uv++] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                    out[uv++] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                }
            }
        }
    }
}
