package com.dalvetor.weishangkeyuanshenqi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片, 圆角半径可设 (setRoundRadius, 像素)
 */
public class RoundImageview extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int roundRadius;

    public RoundImageview(Context context) {
        super(context);
    }

    public RoundImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundRadius = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
