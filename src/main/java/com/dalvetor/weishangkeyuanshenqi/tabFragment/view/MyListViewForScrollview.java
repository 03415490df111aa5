/*
 * A ListView meant for a scrolling parent: it measures its height as the total of all its rows, so
 * the parent does the scrolling.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动容器里的 ListView: 量出全部行的高度, 不自己滚动
 */
public class MyListViewForScrollview extends ListView {

    public MyListViewForScrollview(Context context) {
        super(context);
    }

    public MyListViewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can hold,
        // makes ListView measure every row rather than one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
