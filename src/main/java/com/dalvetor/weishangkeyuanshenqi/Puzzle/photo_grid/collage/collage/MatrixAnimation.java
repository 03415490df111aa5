/*
 * startAnimation copies the nine values of both matrices, then a ValueAnimator drives t from 0 to
 * 1 over 200 ms. Each frame blends every value linearly into a fresh Matrix and hands it to
 * onRefresh, and the last frame goes to onEnd. isAnimating reports whether that animator is still
 * running.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.collage.collage;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

/** Moves a cell's matrix from one value to another over a short time (the zoom snap-back). */
public class MatrixAnimation {
    private static final long DURATION = 200;
    private ValueAnimator mAnimator;

    public interface OnRefreshListener {
        void onRefresh(Matrix mat);

        void onEnd(Matrix mat);
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation(Matrix from, Matrix to, final OnRefreshListener listener) {
        final float[] a = new float[9], b = new float[9];
        from.getValues(a);
        to.getValues(b);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float[] v = new float[9];
                for (int i = 0; i < 9; i++) {
                    // Example: a scale of 1 going to 2 reads 1.25 at t = 0.25; with the default
                    // easing, t is not proportional to elapsed time.
                    v[i] = a[i] + (b[i] - a[i]) * t;
                }
                Matrix m = new Matrix();
                m.setValues(v);
                if (t >= 1f) {
                    // Cleared before onEnd, so isAnimating already reads false inside the
                    // callback.
                    mAnimator = null;
                    listener.onEnd(m);
                } else {
                    listener.onRefresh(m);
                }
            }
        });
        mAnimator.start();
    }
}
