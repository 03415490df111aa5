/*
 * Wraps native face-beautify routines. The three libraries load once, when the class is first
 * used. The short overloads pass the editor flag last set with beautifySetIsEditor, which is false
 * until set, on to the native calls. Helpers turn a face rectangle with no width into null and
 * size NV21 buffers for bitmap conversion.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class BeautyUtil {
    private static boolean sIsEditor = false;
    
    public static void beautifySetIsEditor(boolean isEditor) {
        sIsEditor = isEditor;
    }

    static {
        System.loadLibrary("facebeautify_4");
        System.loadLibrary("FacialOutline");
        System.loadLibrary("tsutils");
    }

    public static synchronized native void beautifyBitmap(Bitmap bmp, int nBright, boolean isEditor);
    public static native void BitmapToNV21(Bitmap bmp, byte[] nv21);
    public static native void beautifyNv21(byte[] in, int w, int h,  int nBright, boolean isEditor, Rect faceRect);
    public static synchronized native int beautifyJpegToTexture(byte[] data, int w, Point out, int nBright, boolean isEditor);
    public static native void beautifyGetFaceRect(Rect faceRect);
    public static synchronized native void beautifyUnInit();
    public static native void beautifyResetImage();
    public static native void beautifyUseBeauty4(boolean useBeauty4);

    public static void beautifyBitmap(Bitmap bmp, int nBright) {
        beautifyBitmap(bmp, nBright, sIsEditor);
    }

    public static void beautifyNv21(byte[] in, int w, int h,  int nBright, Rect rc) {
        // A null frame is skipped without calling native code.
        if (in == null) {
            return;
        }
        System.out.println("zhlzhl faceRect=" + rc);
        beautifyNv21(in, w, h, nBright, sIsEditor, rc);
    }

    public static int beautifyJpegToTexture(byte[] data, int w, Point out, int nBright) {
        return beautifyJpegToTexture(data, w, out, nBright, sIsEditor);
    }

    public static Rect beautifyGetFaceRect() {
        Rect rcFace = new Rect();
        beautifyGetFaceRect(rcFace);
        // Equal left and right means the native side reported no face, so null is returned instead
        // of an empty Rect.
        if (rcFace.left == rcFace.right) {
            rcFace = null;
        }
        return rcFace;
    }

    public static byte[] BitmapToNV21(Bitmap roughFilterBitmap) {
        // NV21 needs one luma byte per pixel plus half as much again for interleaved chroma:
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[roughFilterBitmap.getWidth() * roughFilterBitmap.getHeight() * 3 / 2];
        BeautyUtil.BitmapToNV21(roughFilterBitmap, nv21);
        return nv21;
    }
}
