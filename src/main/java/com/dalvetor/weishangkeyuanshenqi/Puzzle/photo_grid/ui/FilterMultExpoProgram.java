/*
 * Extends the base filter program with rotation and aspect uniforms for overlays, and builds
 * texture coordinates turned in quarter steps.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

/**
 * filter 的渲染程序
 *
 *
 */
public class FilterMultExpoProgram extends FilterProgram {
	/**
	 * Quarter-turn count, 0 to 3, that setVetextCoord uses to choose the coordinate mapping.
	 */
	private int mRotate = 0;

	public FilterMultExpoProgram(Filter filter) {
		super(filter);
	}

	/**
	 * 设置叠加参数
	 *
	 * @param rotate
	 *            旋转角度
	 * @param aspect
	 *            宽高比
	 * 
	 */
	public void setOverlayParam(int rotate, float aspect) {
		// Only exactly 90, 180 and 270 map to 1 to 3; any other value, such as 360 or -90, sends
		// 0.
		int rotd = 0;
		switch (rotate) {
		case 90:
			rotd = 1;
			break;
		case 180:
			rotd = 2;
			break;
		case 270:
			rotd = 3;
			break;
		default:
			break;
        }
        setUniform1i("rotate", rotd);
        setUniform1f("aspect", aspect);
    }

	private void setVetextCoord() {
		// Copies the base arrays so the shared constants are not changed; eight floats hold four
		// two-component vertices.
		float[] vecs = new float[8];
		System.arraycopy(VERTEXT_COOD, 0, vecs, 0, VERTEXT_COOD.length);

		float[] texs = new float[8];
		System.arraycopy(TEXTURE_COOD, 0, texs, 0, TEXTURE_COOD.length);
		// Case 1 maps each (s, t) to (t, 1 - s), e.g. (0, 0) becomes (0, 1); case 2 gives (1 - s,
		// 1 - t) and case 3 gives (1 - t, s).
		if (mRotate == 1) {
			texs[1] = 1.0f - TEXTURE_COOD[0];
			texs[3] = 1.0f - TEXTURE_COOD[2];
			texs[5] = 1.0f - TEXTURE_COOD[4];
			texs[7] = 1.0f - TEXTURE_COOD[6];

			texs[0] = TEXTURE_COOD[1];
			texs[2] = TEXTURE_COOD[3];
			texs[4] = TEXTURE_COOD[5];
			texs[6] = TEXTURE_COOD[7];
		} else if (mRotate == 2) {
			texs[1] = 1.0f - TEXTURE_COOD[1];
			texs[3] = 1.0f - TEXTURE_COOD[3];
			texs[5] = 1.0f - TEXTURE_COOD[5];
			texs[7] = 1.0f - TEXTURE_COOD[7];

			texs[0] = 1.0f - TEXTURE_COOD[0];
			texs[2] = 1.0f - TEXTURE_COOD[2];
			texs[4] = 1.0f - TEXTURE_COOD[4];
			texs[6] = 1.0f - TEXTURE_COOD[6];
		} else if (mRotate == 3) {
			texs[1] = TEXTURE_COOD[0];
			texs[3] = TEXTURE_COOD[2];
			texs[5] = TEXTURE_COOD[4];
			texs[7] = TEXTURE_COOD[6];

			texs[0] = 1.0f - TEXTURE_COOD[1];
			texs[2] = 1.0f - TEXTURE_COOD[3];
			texs[4] = 1.0f - TEXTURE_COOD[5];
			texs[6] = 1.0f - TEXTURE_COOD[7];
		}
        setVetextAttribPointer("aPosition", vecs);
        setVetextAttribPointer("aTextureCoord", texs);
    }
}
