/*
 * OpenGL ES 2.0 program that draws a texture on a quad and crops it by narrowing the texture
 * coordinates. Its shaders just pass position and texture coordinates through and sample the
 * texture. setImageTexture binds the texture and records its size. setAspect chooses between the
 * 16:9 and the default crop. Each draw rebuilds both coordinate arrays from VERTEXT_COOD and
 * TEXTURE_COOD, trims the texture pairs for the image orientation, then clears and draws a
 * four-vertex triangle strip.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.opengl.GLES20;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Program;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.ShaderUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

/**
 * 按比例裁剪纹理
 */
public class CropAspectProgram extends Program {
    /**
     * Target crop ratio used in the trim formulas below.
     */
    private float mAspect = 3.0f / 4.0f;
    private int mImgW = 0;
    private int mImgH = 0;

    /**
     * Set by setAspect; selects the screen-ratio trim path in setVetextCoord.
     */
    boolean isRatio169 = false;

    public CropAspectProgram() {
        super("attribute vec4 aPosition;"
                + "attribute vec2 aTextureCoord;"
                + "varying vec2 vTextureCoord;"
                + "void main() {"
                + "    gl_Position = aPosition;"
                + "    vTextureCoord = aTextureCoord;"
                + "}",
                "precision mediump float;"
                        + "varying vec2 vTextureCoord;"
                        + "uniform sampler2D texture;"
                        + "\tvoid main() {"
                        + "    vec4 color = texture2D(texture, vTextureCoord);"
                        + "  gl_FragColor = color;"
                        + "}");
    }

    /***
     * 设置原始图片的size数据
     *
     * @param texImage 图片的纹理。
     */
    public void setImageTexture(Texture texImage) {    //图片纹理ID 并保存图片的宽高
        setUniformTexture("texture", texImage);
        // A null texture is still passed on as the uniform, but the last image size is kept.
        if (null != texImage) {
            mImgH = texImage.getHeight();
            mImgW = texImage.getWidth();
        }

    }

    public void setAspect(float aspect) {
        // Only stores whether the given aspect counts as 16:9; the aspect value itself is not
        // kept.
        isRatio169 = CommonUtil.is169Ratio(aspect);
    }

    /**
     * 根据图片的方向动态调整纹理坐标，按比例裁剪画面
     */
    private void setVetextCoord() {
        // With no size known, no coordinates are set for this draw and the earlier attributes stay
        // as they were.
        if (mImgH == 0 || mImgW == 0)
            return;

        //重置顶点信息
        float rectVtxCoord[] = new float[8];
        // Copies are made so the shared base arrays stay unchanged between frames.
        System.arraycopy(VERTEXT_COOD, 0, rectVtxCoord, 0, VERTEXT_COOD.length);

        //重置纹理信息
        float rectTexCoord[] = new float[8];
        System.arraycopy(TEXTURE_COOD, 0, rectTexCoord, 0, TEXTURE_COOD.length);

        if (isRatio169) {
            // The trim comes from the screen ratio and mAspect; the orientation test below chooses
            // which texture axis it shortens.
            float fTrim = (1 - CommonUtil.getScreenRatio(null) / mAspect) / 2;

            // Even indices are the s components of the four vec2 texture coordinates, and odd
            // indices are the t components.
            if (mImgH > mImgW) {
                rectTexCoord[0] += fTrim;
                rectTexCoord[2] -= fTrim;
                rectTexCoord[4] += fTrim;
                rectTexCoord[6] -= fTrim;
            } else {
                rectTexCoord[1] += fTrim;
                rectTexCoord[3] += fTrim;
                rectTexCoord[5] -= fTrim;
                rectTexCoord[7] -= fTrim;
            }

        } else {
            if (mImgH > mImgW) {
                // With mAspect 3/4, fTrim = (1 - 0.75) / 2 = 0.125, so each adjusted t value moves
                // by 0.125, 0.25 in total across both sides.
                float fTrim = (1 - mAspect) / 2;

                rectTexCoord[1] += fTrim;
                rectTexCoord[3] += fTrim;
                rectTexCoord[5] -= fTrim;
                rectTexCoord[7] -= fTrim;

            } else {
                // Same 0.125 trim, applied to the s values of a landscape or square image instead.
                float fTrim = (1 - mAspect) / 2;

                rectTexCoord[0] += fTrim;
                rectTexCoord[2] -= fTrim;
                rectTexCoord[4] += fTrim;
                rectTexCoord[6] -= fTrim;
            }
        }

        setVetextAttribPointer("aPosition", rectVtxCoord);
        setVetextAttribPointer("aTextureCoord", rectTexCoord);
    }

    /**
     * 绘制
     */
    @Override
    public void draw() {
        setVetextCoord();

        GLES20.glUseProgram(mProgram);
        ShaderUtil.checkGlError("Program.draw1");

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Clears to fully transparent black, so areas outside the quad show no old content.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        ShaderUtil.checkGlError("Program.draw2");

        // Four vertices as a triangle strip make the full rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.checkGlError("Program.draw");

        setVetextAttribs();
    }

}
