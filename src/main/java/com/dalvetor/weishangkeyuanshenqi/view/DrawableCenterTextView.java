/*
 * TextView that centres its left compound drawable together with its text by shifting the whole
 * drawing right by half the free width. Without a left drawable it draws as usual.
 */
package com.dalvetor.weishangkeyuanshenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字一起居中显示的 TextView (短视频的 最新/最热/我的 标签).
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Width of the text, the icon and the gap. For example, a 300 px view with 10 px
            // padding on each side and 100 px of content shifts by (300-20-100)/2 = 90. Content
            // wider than the space gives no shift.
            float content = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Save and restore keep the shift from carrying into later drawing.
            canvas.save();
            canvas.translate(Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
