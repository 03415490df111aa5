/*
 * Draws off screen into one GL frame buffer that has a Texture attached as its colour buffer, so a
 * Program's output can be sampled or read back. The order is initFBO, setTexSize, then
 * bindFrameBuffer, drawing, unbindFrameBuffer, and uninitFBO last, all with a GL context current.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles;

import android.opengl.GLES20;

/** An off-screen frame buffer drawing into a colour texture of the size set last. */
public class FBO {
    private int mFrameBuffer = 0;
    private Texture mTexture = null;

    public void initFBO() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        mFrameBuffer = ids[0];
        mTexture = new Texture();
    }

    public void setTexSize(int width, int height) {
        // The texture is reallocated and reattached only when the size changes or it has no id
        // (the first call, or after recycle), so a per-frame call with an unchanged size does
        // nothing.
        if (mTexture.getWidth() != width || mTexture.getHeight() != height || mTexture.getId() == 0) {
            mTexture.allocate(width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTexture.getId(), 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void bindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        // The viewport takes the texture's size, so setTexSize must run first.
        GLES20.glViewport(0, 0, mTexture.getWidth(), mTexture.getHeight());
    }

    public void unbindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public Texture getTexture() {
        return mTexture;
    }

    public void uninitFBO() {
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            mFrameBuffer = 0;
        }
        if (mTexture != null) {
            mTexture.recycle();
        }
    }
}
