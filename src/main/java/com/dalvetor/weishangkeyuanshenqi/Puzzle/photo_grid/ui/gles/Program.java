/*
 * Compiles and links a shader pair into one program and draws a full-frame quad with it. Callers
 * set uniforms and textures first, then call draw with the target frame buffer bound. Each setter
 * makes the program current itself, so calls to different programs may interleave. recycle frees
 * the program, and all calls need a current GL context.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A GL program from a vertex and a fragment shader that draws one full-frame quad (a four-vertex
 * strip). Uniforms are set as they are called; each sampler name keeps its own texture unit.
 */
public class Program {
    /**
     * The corners are in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * TEXTURE_COOD gives the same corners in 0..1, with v = 0 at the bottom.
     */
    protected static float[] VERTEXT_COOD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    protected static float[] TEXTURE_COOD = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected int mProgram;
    private final Map<String, Integer> mTextureUnits = new HashMap<>();

    public Program(String vertexShader, String fragmentShader) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vs);
        GLES20.glAttachShader(mProgram, fs);
        GLES20.glLinkProgram(mProgram);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        ShaderUtil.checkGlError("Program.link");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // A null source compiles as an empty shader rather than throwing.
        GLES20.glShaderSource(shader, source == null ? "" : source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setVetextAttribPointer(String name, float[] data) {
        int loc = GLES20.glGetAttribLocation(mProgram, name);
        // An attribute that the shader does not use reports -1, and it is then skipped.
        if (loc < 0) return;
        // GL reads client arrays from direct memory in native byte order. Each float takes four
        // bytes, and each vertex has two floats.
        FloatBuffer buf = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(data).position(0);
        GLES20.glVertexAttribPointer(loc, 2, GLES20.GL_FLOAT, false, 0, buf);
        GLES20.glEnableVertexAttribArray(loc);
    }

    protected void setVetextAttribs() {
        setVetextAttribPointer("aPosition", VERTEXT_COOD);
        setVetextAttribPointer("aTextureCoord", TEXTURE_COOD);
    }

    public void setUniformTexture(String name, Texture texture) {
        Integer unit = mTextureUnits.get(name);
        if (unit == null) {
            // Units go by first use: the first sampler name gets unit 0 and the next gets 1. A
            // name seen again keeps its unit.
            unit = mTextureUnits.size();
            mTextureUnits.put(name, unit);
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, name), unit);
    }

    public void setUniformMatrix3fv(String name, float[] mat) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(mProgram, name), 1, false, mat, 0);
    }

    public void setUniform1f(String name, float v) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, name), v);
    }

    public void setUniform1i(String name, int v) {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, name), v);
    }

    public void draw() {
        GLES20.glUseProgram(mProgram);
        setVetextAttribs();
        // The target is cleared to transparent black before the quad covers it.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        ShaderUtil.checkGlError("Program.draw");
    }

    public void recycle() {
        // It is zero after the first call, so a second recycle deletes nothing.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
