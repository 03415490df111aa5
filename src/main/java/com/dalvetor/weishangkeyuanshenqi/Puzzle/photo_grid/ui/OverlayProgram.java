/*
 * Draws the overlay filter from one frame buffer split into two textures: a full-size luminance
 * plane and a half-size plane of two-byte texels. Both are bound to the filter's texY and texVU
 * uniforms before each draw.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.opengl.GLES20;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;

public class OverlayProgram extends FilterProgram {
	
	private Texture mTexY = null;
	private Texture mTexUV = null;

	public OverlayProgram() {
		super(FilterFactory.getOverlayFilter());
		
		mTexY = new Texture();
		mTexUV = new Texture();
	}
	
	public void setOvlery(byte[] buffer, int width, int height) {
		// For 640x480 the first plane takes 307200 bytes, and the 320x240 second texture starts at
		// offset 307200.
		int mSize = width * height;
		mTexY.load(buffer, 0, width, height, GLES20.GL_LUMINANCE);
		mTexUV.load(buffer, mSize, width/2, height/2, GLES20.GL_LUMINANCE_ALPHA);
	}
	
	@Override
    public void draw() {
		setUniformTexture("texY", mTexY);
		setUniformTexture("texVU", mTexUV);
		
		super.draw();
    }
	
	@Override
	public void recycle() {
		mTexY.recycle();
		mTexUV.recycle();
		
		super.recycle();
    }
}
