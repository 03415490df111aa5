/*
 * Keeps the image in one Matrix that fit rebuilds whenever the drawable or view size changes,
 * covering the view and centering. onTouchEvent then post-multiplies that same matrix: one finger
 * pans once past the touch slop, and two fingers scale about their midpoint within limits relative
 * to baseScale. A gesture that never moved ends in performClick. getZoom reads the scale back from
 * the matrix, which works because only scale and translate are applied.
 */
package com.dalvetor.weishangkeyuanshenqi.ImageEdit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片控件 (矩阵方式). 换图时图片铺满控件并居中; 单指拖动平移, 双指捏合以两指中点缩放;
 * 没有移动的轻点当作点击 (编辑界面用它来选照片).
 */
public class MyZoomImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float maxZoom = 4f;
    private float minZoom = 1f;
    /** 铺满控件时的缩放, 缩放上下限都以它为 1 */
    private float baseScale = 1f;
    private float lastX, lastY, lastDistance;
    private boolean moved;
    private final int touchSlop;

    public MyZoomImageView(Context context) {
        this(context, null);
    }

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 缩放的上下限: 最多放大到铺满时的 maxZoom 倍, 最少缩小到 1/minZoom
     */
    public void setPicZoomHeightWidth(int maxZoom, int minZoom) {
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    /** 当前相对铺满时的缩放倍数 */
    public float getZoom() {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X] / baseScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // ImageView's constructor can call setImageDrawable before this class's field initializers
        // run, so matrix may still be null here.
        if (d == null || matrix == null) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        int vw = getWidth(), vh = getHeight();
        matrix.reset();
        if (dw > 0 && dh > 0 && vw > 0 && vh > 0) {
            // The larger ratio covers the view and crops the overflow. Example: a 720x1280
            // drawable in a 1080x1080 view gives max(1.5, 0.84) = 1.5, so a 1080x1920 image is
            // shifted up by 420.
            baseScale = Math.max((float) vw / dw, (float) vh / dh);
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((vw - dw * baseScale) / 2, (vh - dh * baseScale) / 2);
        } else {
            // Before layout, or with a drawable that has no size, the matrix stays identity;
            // onSizeChanged fits again once the view is measured.
            baseScale = 1f;
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                // A second finger marks the gesture as moved, so lifting never counts as a click.
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Skips the step when a distance is zero, which would divide by zero or
                    // collapse the scale.
                    if (lastDistance > 0 && d > 0) {
                        float factor = d / lastDistance;
                        float zoom = getZoom() * factor;
                        // Clamps so the zoom lands exactly on the limit: at zoom 3.5 with maxZoom
                        // 4, a factor of 1.2 becomes 4 / 3.5 ≈ 1.14.
                        if (zoom > maxZoom) factor = maxZoom / getZoom();
                        if (zoom < 1f / minZoom) factor = 1f / minZoom / getZoom();
                        matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = d;
                } else {
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    // lastX only advances once panning starts, so the slop is measured from the
                    // down point.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        matrix.postTranslate(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指接着拖动, 从它现在的位置算起
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
