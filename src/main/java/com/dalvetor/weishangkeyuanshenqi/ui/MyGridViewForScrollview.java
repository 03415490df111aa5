/*
 * A GridView for use inside a ScrollView: it reports a height tall enough for all its rows,
 * leaving scrolling to the parent.
 */
package com.dalvetor.weishangkeyuanshenqi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView: 按全部内容的高度测量, 自己不滚动.
 */
public class MyGridViewForScrollview extends GridView {

    public MyGridViewForScrollview(Context context) {
        super(context);
    }

    public MyGridViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewForScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST,
        // GridView measures all rows whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
