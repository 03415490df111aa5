/*
 * A vertical layout that turns a drag into a refresh or load-more request. On inflation it takes
 * its first child as the content and adds a hidden tip above it and another below it.
 * dispatchTouchEvent records how far the finger moved between down and up. On release, a drag
 * beyond 60dp starts a refresh if the content is at its top, or a load if it is at its bottom. It
 * then shows the matching tip and calls the listener. Only one request runs at a time, and the
 * caller ends it with refreshFinish or loadmoreFinish.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的外层布局: 内容 (第一个子 View) 已在顶部时下拉, 或已在底部时上拉, 超过 60dp
 * 松手即回调 onRefresh / onLoadMore, 并显示提示条, 直到 refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayoutMain extends LinearLayout {

    /**
     * Result codes that callers pass to refreshFinish and loadmoreFinish.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutMain pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayoutMain pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private TextView header;
    private TextView footer;
    private View content;
    /**
     * Finger Y at ACTION_DOWN.
     */
    private float downY;
    /**
     * Signed distance moved since the down event: positive is a pull down, negative a pull up.
     */
    private float pulled;
    /**
     * Set from a triggered request until its finish call; while either flag is set, no new request
     * fires.
     */
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayoutMain(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is inserted, because addView(header, 0) shifts the content to
        // index 1.
        content = getChildAt(0);
        header = tip("下拉刷新");
        addView(header, 0);
        footer = tip("上拉加载更多");
        addView(footer);
    }

    private TextView tip(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        // Padding is in raw pixels, not dp.
        tv.setPadding(0, 20, 0, 20);
        tv.setVisibility(GONE);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulled = ev.getY() - downY;
                break;
            case MotionEvent.ACTION_UP:
                // 60dp converted to pixels; on a density-3 screen that is 180 px, so releasing
                // after a 200 px pull down triggers a refresh.
                float limit = 60 * getResources().getDisplayMetrics().density;
                // canScrollVertically(-1) returning false means the content is already at its top;
                // with no content child the check is skipped.
                if (pulled > limit && !refreshing && !loading && (content == null || !content.canScrollVertically(-1))) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    header.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (pulled < -limit && !refreshing && !loading && (content == null || !content.canScrollVertically(1))) {
                    loading = true;
                    footer.setText("正在加载...");
                    footer.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                // Reset so the next gesture starts from zero.
                pulled = 0;
                break;
        }
        // Events always pass on to the children, so the content keeps scrolling and taking clicks;
        // this layout only observes them.
        return super.dispatchTouchEvent(ev);
    }

    /** 结束刷新; refreshResult 为 SUCCEED 或 FAIL */
    public void refreshFinish(int refreshResult) {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** 结束加载; refreshResult 为 SUCCEED 或 FAIL */
    public void loadmoreFinish(int refreshResult) {
        loading = false;
        footer.setVisibility(GONE);
    }
}
