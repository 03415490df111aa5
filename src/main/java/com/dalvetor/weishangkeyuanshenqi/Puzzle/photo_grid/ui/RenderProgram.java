/*
 * Shader program on the empty filter that binds the shared vertex coordinates with texture
 * coordinates whose first vertex samples (0, 1).
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

public class RenderProgram extends FilterProgram {
	protected static final float[] TEXTURE_COOD = {
		0.0f, 1.0f, 
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};

	public RenderProgram() {
		super(FilterFactory.getEmptyFilter());
	}

	protected void setVetextAttribs() {
		setVetextAttribPointer("aPosition", VERTEXT_COOD);
		setVetextAttribPointer("aTextureCoord", TEXTURE_COOD);
	}

	public void recycle() {
		super.recycle();
	}
}
