/*
 * Builds an EGL attribute list once from the requested sizes and asks EGL for the first matching
 * config, throwing when none exists.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks an OpenGL ES 2 EGL config with at least the given channel, depth and stencil sizes. */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL10 lacks this renderable-type bit for ES 2, so it is declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final int[] mSpec;

    public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        // Key-value pairs ended by EGL_NONE; EGL treats the sizes as minimums.
        mSpec = new int[]{EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Only one slot is asked for; count reports how many matched, and zero means nothing fits.
        if (!egl.eglChooseConfig(display, mSpec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("no EGL config matches");
        }
        return configs[0];
    }
}
