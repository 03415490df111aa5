/*
 * A RecyclerView whose onInterceptTouchEvent always returns true, so its children never receive
 * touch events.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class TestRecyclerView extends RecyclerView {

    public TestRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

}
