package com.dalvetor.weishangkeyuanshenqi.forwardVideo;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView that also asks for more (isToLoad) when the user pulls up at
 * the list's last row; setToLoading() ends that load so the next pull asks again. (It watches the
 * touches rather than the list's scroll listener, which the list's owner keeps for itself.)
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnToLoadListener {
        void isToLoad();
    }

    private OnToLoadListener toLoadListener;
    private boolean isLoading;
    private float downY;
    private final int slop;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setToLoadListener(OnToLoadListener listener) {
        this.toLoadListener = listener;
    }

    /** The load asked for has ended. */
    public void setToLoading() {
        isLoading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > slop) {
            ListView list = listView();
            if (list != null && list.getCount() > 0 && !list.canScrollVertically(1)) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private ListView listView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    private void loadMore() {
        if (!isLoading && !isRefreshing() && toLoadListener != null) {
            isLoading = true;
            toLoadListener.isToLoad();
        }
    }
}
