package com.dalvetor.weishangkeyuanshenqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView, 滚动时通知 setScrollChange 设的监听者
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollChange {
        void onScrollChanged(int x, int y, int oldx, int oldY);
    }

    private OnScrollChange scrollChange;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChange(OnScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChange != null) {
            scrollChange.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
