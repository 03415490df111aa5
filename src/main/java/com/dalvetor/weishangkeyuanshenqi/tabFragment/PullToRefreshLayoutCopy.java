/*
 * Watches the touches passing through to its first child without consuming them. When a finger
 * lifts after a long enough vertical drag, it asks the listener to refresh or to load more. Two
 * flags allow at most one refresh and one load outstanding at a time, and the caller's finish
 * methods clear them.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container around one scrolling view: pulling down when the content is at its top asks for a
 * refresh (onRefresh), pulling up when it is at its end asks for more (onLoadMore). The caller ends
 * each with refreshFinish / loadmoreFinish (0 = done, 1 = failed); no new request starts before.
 */
public class PullToRefreshLayoutCopy extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutCopy pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayoutCopy pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /**
     * Minimum drag in pixels, set to four touch slops: for example, 32 px on a device whose slop
     * is 8 px.
     */
    private final int threshold;

    public PullToRefreshLayoutCopy(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only clears the flag. result is not read, so SUCCEED and FAIL behave the same.
     */
    public void refreshFinish(int result) {
        refreshing = false;
    }

    public void loadmoreFinish(int result) {
        loading = false;
    }

    /**
     * Only the first child is checked for scrollability. With no child, no callback fires.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Negative when the finger moved up: for example, down at 500 and up at 400 gives
                // -100, which passes the load-more test when the threshold is below 100.
                float dy = ev.getY() - downY;
                View content = content();
                if (listener != null && content != null) {
                    if (dy < -threshold && !loading && !content.canScrollVertically(1)) {
                        // The flag is set before calling out, so a listener that finishes
                        // synchronously leaves it cleared.
                        loading = true;
                        listener.onLoadMore(this);
                    } else if (dy > threshold && !refreshing && !content.canScrollVertically(-1)) {
                        refreshing = true;
                        listener.onRefresh(this);
                    }
                }
                break;
        }
        // Always passed on, so the child still scrolls and receives the whole gesture.
        return super.dispatchTouchEvent(ev);
    }
}
