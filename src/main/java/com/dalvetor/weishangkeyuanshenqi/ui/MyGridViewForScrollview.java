package com.dalvetor.weishangkeyuanshenqi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动容器里的 GridView: 量出全部行的高度, 不自己滚动
 */
public class MyGridViewForScrollview extends GridView {

    public MyGridViewForScrollview(Context context) {
        super(context);
    }

    public MyGridViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
