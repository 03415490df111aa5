/*
 * A ScrollView that forwards each scroll position change to one optional listener, after its own
 * scroll handling has run.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling content of a PullToRefreshLayoutCopy; tells a listener of every scroll change.
 */
public class PullableScrollViewCopy extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(PullableScrollViewCopy scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public PullableScrollViewCopy(Context context) {
        super(context);
    }

    public PullableScrollViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first, so the listener sees the view already at its new position; x and y are
        // the new offsets, oldx and oldy the previous ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
