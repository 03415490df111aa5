/*
 * Draws an NV21 camera frame by loading its luma plane and its interleaved VU plane into two
 * textures and binding them as sTexY and sTexVU before the base draw; setFrame supplies the data
 * that draw then uses.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.opengl.GLES20;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;

/**
 * 此filter用来渲染yuv类型的surface
 */
public class YUVFilterProgram extends FilterProgram{
    private Texture mTexY = null;
    private Texture mTexUV = null;

    public YUVFilterProgram(){
        super(FilterFactory.getNV21Filter());
        mTexY = new Texture();
        mTexUV = new Texture();
    }

    public void setFrame(final byte[] nv21, int width, int height){
        // The luma row length is rounded up to a multiple of 4, so a 638-wide frame puts VU data
        // at 640 * height.
        int vuOffset = (width + 3) / 4 * 4 * height;
        mTexY.load(nv21, 0, width, height, GLES20.GL_LUMINANCE);
        // A half-size two-channel texture gives each texel one V,U pair shared by a 2x2 block of
        // pixels.
        mTexUV.load(nv21, vuOffset, width / 2, height / 2, GLES20.GL_LUMINANCE_ALPHA);
    }

    @Override
    public void draw() {
        setUniformTexture("sTexY", mTexY);
        setUniformTexture("sTexVU", mTexUV);

        super.draw();
    }

    @Override
    public void recycle() {
        mTexY.recycle();
        mTexUV.recycle();

        super.recycle();
    }
}
