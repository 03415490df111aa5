/*
 * Rotates a view about the Y axis with perspective, moving the angle linearly between two values
 * while shifting the view along Z. initialize creates the Camera. On each frame,
 * applyTransformation builds the matrix from the Camera and shifts it so the rotation pivots on
 * the given centre.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转: 从 fromDegrees 转到 toDegrees, 以 (centerX, centerY) 为轴心; depthZ 为 Z 方向的最大位移,
 * reverse 为 true 时位移随时间增大 (转出), 否则减小 (转入).
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    /**
     * Created in initialize, so applyTransformation depends on the framework calling initialize
     * first.
     */
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, from 0 to 90 at time 0.5 gives 45 degrees.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's transforms from piling up in the reused Camera.
        mCamera.save();
        // With depth 300 and reverse true, Z goes from 0 to 300 (receding); with reverse false it
        // goes from 300 to 0.
        mCamera.translate(0.0f, 0.0f, mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1.0f - interpolatedTime));
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Points are shifted so the centre sits at the origin, rotated, then shifted back, which
        // makes (centerX, centerY) the pivot.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
