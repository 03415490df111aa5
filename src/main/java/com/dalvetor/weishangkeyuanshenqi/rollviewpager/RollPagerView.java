/*
 * Builds a looping banner in code: a ViewPager that fills the layout, with a DotHintView pinned to
 * the bottom. setAdapter jumps to the middle copy of real page 0 and starts the timer. The next
 * Runnable then advances one page every DELAY ms and re-posts itself while there is more than one
 * real page. The timer runs only while the view is attached to a window, and the page-change
 * listener keeps the highlighted dot at position % getRealCount(). The adapter reports taps
 * through onPageClick with the real position.
 */
package com.dalvetor.weishangkeyuanshenqi.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Looping banner: a ViewPager that moves to the next page every 4 seconds while it is shown, with
 * a row of dots (a HintView) at the bottom; a tap on a page reports its real position.
 */
public class RollPagerView extends RelativeLayout {

    /**
     * 4000 ms between automatic page turns.
     */
    private static final long DELAY = 4000;

    private final ViewPager pager;
    private final DotHintView hint;
    /**
     * Bound to the main looper, so next always runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoopPagerAdapter adapter;
    private OnItemClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                int item = pager.getCurrentItem();
                // At the last copy, this jumps without animation to the same real page in the
                // middle block. For example, with 3 real pages and item 299: 3*50 + 299%3 = 152,
                // still real page 2, and the animated step below then goes to 153.
                if (item + 1 >= adapter.getCount()) {
                    int real = adapter.getRealCount();
                    pager.setCurrentItem(real * (LoopPagerAdapter.LOOPS / 2) + item % real, false);
                }
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                // Re-posts itself. With no adapter, or one or zero real pages, it stops until
                // restart posts it again.
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hint = new DotHintView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(hint, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard keeps the modulo from dividing by zero when the adapter has no pages.
                if (adapter != null && adapter.getRealCount() > 0) {
                    hint.setCurrent(position % adapter.getRealCount());
                }
            }
        });
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        int real = adapter.getRealCount();
        // start in the middle of the copies, on real page 0, so the banner can go both ways
        pager.setCurrentItem(real > 1 ? real * (LoopPagerAdapter.LOOPS / 2) : 0, false);
        // Dot 0 matches the start item, because real*50 % real is 0.
        hint.initView(real, 0);
        // restart clears any pending post first, so calling setAdapter again does not double the
        // pace.
        restart();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void onPageClick(int realPosition) {
        if (listener != null) {
            listener.onItemClick(realPosition);
        }
    }

    /**
     * Removing before posting keeps at most one pending next. When not attached, nothing is
     * posted, and onAttachedToWindow calls this again later.
     */
    private void restart() {
        handler.removeCallbacks(next);
        if (isAttachedToWindow()) {
            handler.postDelayed(next, DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer before detaching, so next does not keep turning pages of a view that is
        // off screen.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /** One dot per real page; the current one is white, the others grey. */
    static class DotHintView extends LinearLayout implements HintView {

        DotHintView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(0, 0, 0, 12);
        }

        @Override
        public void initView(int size, int currentItem) {
            removeAllViews();
            // Converts 6 dp to pixels; at density 2.0 that gives 12 px dots with 6 px margins on
            // each side.
            int d = (int) (6 * getResources().getDisplayMetrics().density);
            // size > 1 in the loop condition means one page or none gets no dots, and setCurrent
            // then has nothing to colour.
            for (int i = 0; size > 1 && i < size; i++) {
                View dot = new View(getContext());
                LayoutParams lp = new LayoutParams(d, d);
                lp.setMargins(d / 2, 0, d / 2, 0);
                addView(dot, lp);
            }
            setCurrent(currentItem);
        }

        @Override
        public void setCurrent(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x88888888);
            }
        }
    }
}
