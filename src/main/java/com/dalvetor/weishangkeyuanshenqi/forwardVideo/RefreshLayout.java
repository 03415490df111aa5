/*
 * Swipe-to-refresh layout that also requests more items at the bottom of its child list, either by
 * scroll position or by an upward drag at the end; a loading flag blocks repeat requests until
 * setToLoading clears it.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 下拉刷新 (SwipeRefreshLayout) 加上拉加载: 里面的列表滚到最后一项且整项可见时, 调一次
 * OnToLoadListener.isToLoad(); 加载完了调 setToLoading() 才会再触发. 列表没滚动过 (一屏放得下) 不触发.
 * 列表的滚动监听被它的主人换掉时 (ClearFragment), 在最后一项处向上拖也触发.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnToLoadListener {
        void isToLoad();
    }

    private OnToLoadListener toLoadListener;
    private AbsListView listView;
    /**
     * Set when isToLoad fires and cleared only by setToLoading.
     */
    private boolean loading;
    /**
     * Y of the last ACTION_DOWN, used to measure an upward drag on release.
     */
    private float downY;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToLoadListener(OnToLoadListener listener) {
        toLoadListener = listener;
    }

    /** 加载结束, 可以再次上拉加载. */
    public void setToLoading() {
        loading = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout finds the list child and installs its own scroll listener, replacing
        // any listener set earlier.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AbsListView) {
                    listView = (AbsListView) getChildAt(i);
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int first, int visible, int total) {
                            checkLoad();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listView != null && listView.getCount() > 0
                && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !listView.canScrollVertically(1) && !loading && !isRefreshing() && toLoadListener != null) {
            // Fires when the finger moved up by more than the touch slop, the list cannot scroll
            // further down, and no load or refresh is running.
            loading = true;
            toLoadListener.isToLoad();
        }
        // The event is always passed on, so the list and refresh gesture keep working.
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoad() {
        if (loading || toLoadListener == null || listView == null || isRefreshing()) {
            return;
        }
        int total = listView.getCount();
        int first = listView.getFirstVisiblePosition();
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // first > 0 means the list has been scrolled, so a list fitting one screen never triggers;
        // the last child's bottom within the list height means the last item is wholly visible.
        if (total > 0 && first > 0 && listView.getLastVisiblePosition() == total - 1
                && last != null && last.getBottom() <= listView.getHeight()) {
            loading = true;
            toLoadListener.isToLoad();
        }
    }
}
