/*
 * The constructor stores the grid and the refresh layout in the activity's fields and wires the
 * back layout's click to onViewClicked. unbind nulls the fields, detaches that click listener and
 * drops the target, so a second call throws.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.poster;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * Binds the poster grid and its refresh layout, and routes back-layout clicks to onViewClicked.
 * Written by hand in the form ButterKnife generates (its annotation processor does not run here).
 */
public class PosterListActivity_ViewBinding<T extends PosterListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener it set.
     */
    private View backLayoutView;

    @UiThread
    public PosterListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPosterListRv = Utils.findRequiredViewAsType(source, R.id.poster_list_rv, "field 'mPosterListRv'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
        backLayoutView = view;
        // ButterKnife's debouncing listener drops a repeated click that arrives before the first
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPosterListRv = null;
        target.mRefreshLayout = null;

        // Detaching the listener ensures a later click cannot reach an activity that has already
        // been unbound.
        backLayoutView.setOnClickListener(null);
        backLayoutView = null;

        this.target = null;
    }
}
