/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view. The corner
 * radius, in pixels, is set through setRoundRadius. A radius of zero or less draws the image
 * unclipped.
 */
package com.dalvetor.weishangkeyuanshenqi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 按 setRoundRadius 的半径 (像素) 裁剪四角
 */
public class RoundImageview extends ImageView {

    /**
     * In pixels; zero or negative leaves the corners square.
     */
    private int roundRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageview(Context context) {
        super(context);
    }

    public RoundImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundRadius(int radius) {
        this.roundRadius = radius;
        // Redraws so the new radius shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundRadius > 0) {
            path.reset();
            // The rect and path are reused fields, rebuilt on each draw from the current size.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
