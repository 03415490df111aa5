// Stand-in for the RecyclerViewPager library, written for this app from its call sites; not the
// library's code. A RecyclerView that settles with one item centred (a PagerSnapHelper moves at
// most one page per fling) and reports that item as the current position.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    /** The last position asked for, answered while no item is laid out yet. */
    private int mRequestedPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public void scrollToPosition(int position) {
        mRequestedPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mRequestedPosition = position;
        super.smoothScrollToPosition(position);
    }

    /** The adapter position of the item whose centre is nearest this view's centre. */
    public int getCurrentPosition() {
        boolean vertical = getLayoutManager() != null && getLayoutManager().canScrollVertically();
        int center = vertical ? getHeight() / 2 : getWidth() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCenter - center);
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION && distance < bestDistance) {
                bestDistance = distance;
                best = position;
            }
        }
        return best == NO_POSITION ? mRequestedPosition : best;
    }
}
