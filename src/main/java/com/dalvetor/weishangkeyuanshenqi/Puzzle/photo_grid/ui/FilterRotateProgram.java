/*
 * Turns a rotation in degrees into a quarter-turn count for the shader's "rotate" uniform: 90→1,
 * 180→2, 270→3, and 0 or any other value→0.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

/**
 * 将旋转角度转换为着色器的rotate参数
 */
public class FilterRotateProgram extends FilterProgram {

	public FilterRotateProgram(Filter filter) {
		super(filter);
	}

	@Override
	public void setFilterRotate(int degress) {
		int degree = 0;
		switch (degress) {
		case 0:
			degree = 0;
			break;
		case 90:
			degree = 1;
			break;
		case 180:
			degree = 2;
			break;
		case 270:
			degree = 3;
			break;
		default:
			break;
		}
		setUniform1i("rotate", degree);
	}
}
