/*
 * GL program that draws an image texture with a watermark texture layered on top. The fragment
 * shader maps each texture coordinate through matWaterMark into watermark space and blends with
 * markColor + color * (1 - markColor.a), which is source-over for premultiplied colours. Callers
 * set the image texture, the watermark bitmap and the matrix, then call draw; recycle frees the
 * watermark texture.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Program;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;

public class WaterMarkProgram extends Program {
	private float[] mMatTmp = new float[9];
	private static final String WARTERMARK_FRAGNEBT = 
			"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform sampler2D texture;\t" +
			"uniform sampler2D warterMark; " + 
			"uniform mat3 matWaterMark;" + 
			"void main() {" + 
			"   vec2 markCood = (vec3(vTextureCoord, 1.0)*matWaterMark).xy;" +
			"   vec4 markColor = texture2D(warterMark, markCood);" +
			"   vec4 color = texture2D(texture, vTextureCoord);" +
			"   color = markColor + color*(1.0-markColor.a);" +
			"   gl_FragColor = color;" +
			"}";


	private Texture mTexWaterMark = null;
	
	public WaterMarkProgram() {
		super("attribute vec4 aPosition;" +
				"attribute vec2 aTextureCoord;" +
				"varying vec2 vTextureCoord;" +
				"void main() {" +
				"    gl_Position = aPosition;" +
				"    vTextureCoord = aTextureCoord;" +
				"}", WARTERMARK_FRAGNEBT);
	}

	public void setImageTexture(Texture texImage) {
		setUniformTexture("texture", texImage);
	}

	public void setWarterMark(Bitmap warterMark) {
		// One texture object is reused across calls, and load replaces its content.
		if (mTexWaterMark == null) {
			mTexWaterMark = new Texture();
		}
		mTexWaterMark.load(warterMark);
	}
	
	public void setWaterMarkMatrix(Matrix mat){
		// Android's Matrix.getValues writes the nine values in row-major order, and they go to
		// matWaterMark unchanged.
		mat.getValues(mMatTmp);
		setUniformMatrix3fv("matWaterMark", mMatTmp);
	}
	
	public void draw() {
		// The warterMark sampler is bound only after a watermark bitmap has been set.
		if (mTexWaterMark != null) {
			setUniformTexture("warterMark", mTexWaterMark);
		}

		super.draw();
	}
	
	public void recycle() {
		super.recycle();
		if (mTexWaterMark != null) {
			mTexWaterMark.recycle();
			mTexWaterMark = null;
		}
	}
}
