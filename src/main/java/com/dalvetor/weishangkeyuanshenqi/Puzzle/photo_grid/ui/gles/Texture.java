/*
 * Holds one GL texture id and its size. Every load binds the texture, making the id when first
 * needed, then uploads pixels from a bitmap, a JPEG or a raw plane. FBO uses allocate for its
 * colour buffer, and recycle frees the id.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.BeautyUtil;

import java.nio.ByteBuffer;

/** A 2D GL texture, made on first load and kept for later loads. */
public class Texture {
    private int mId = 0;
    private int mWidth = 0;
    private int mHeight = 0;

    public int getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    private void bind() {
        if (mId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mId);
        // Linear filtering without mipmaps, plus edge clamping, lets textures of any size sample
        // in GLES 2, not only powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public void load(Bitmap bmp) {
        bind();
        // The bitmap is only read here; the caller recycles it.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        mWidth = bmp.getWidth();
        mHeight = bmp.getHeight();
    }

    public void load(byte[] jpeg) {
        Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A JPEG that cannot be decoded leaves the texture as it was.
        if (bmp != null) {
            load(bmp);
            bmp.recycle();
        }
    }

    /** A JPEG with the beauty (skin smoothing) of the app's native library applied at that strength. */
    public void load(byte[] jpeg, float beauty) {
        Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bmp != null) {
            // The decoded bitmap may be immutable, so a mutable ARGB_8888 copy is what gets
            // beautified and uploaded. The strength is scaled by 100, so 0.5 passes 50.
            Bitmap mutable = bmp.copy(Bitmap.Config.ARGB_8888, true);
            BeautyUtil.beautifyBitmap(mutable, (int) (beauty * 100), false);
            load(mutable);
            mutable.recycle();
            bmp.recycle();
        }
    }

    /** One plane of raw bytes (GL_LUMINANCE: one byte a texel, GL_LUMINANCE_ALPHA: two) from offset. */
    public void load(byte[] buf, int offset, int width, int height, int format) {
        bind();
        int bytes = format == GLES20.GL_LUMINANCE_ALPHA ? 2 : 1;
        // wrap starts at offset and slice makes that position zero. For a 640 x 480 NV21 frame, Y
        // is offset 0 with 640 x 480 LUMINANCE, and VU is offset 307200 with 320 x 240
        // LUMINANCE_ALPHA, which is 153600 bytes.
        ByteBuffer data = ByteBuffer.wrap(buf, offset, width * height * bytes).slice();
        // Rows are read unpadded, so an odd row width such as 321 bytes uploads correctly.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        mWidth = width;
        mHeight = height;
    }

    /** Makes an empty RGBA texture of this size (the colour buffer of an FBO). */
    void allocate(int width, int height) {
        bind();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        mWidth = width;
        mHeight = height;
    }

    public void recycle() {
        if (mId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mId}, 0);
            mId = 0;
        }
    }
}
