/*
 * Binds AllVideoActivity's annotated fields and its back-button click to the views of a layout,
 * and undoes that on unbind. The constructor looks up each required view by id and fails if one is
 * absent or of the wrong type. It also routes clicks on back_layout to target.onClick. unbind
 * nulls the fields, detaches the listener and clears target.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.view.MyListViewForScrollview;

public class AllVideoActivity_ViewBinding<T extends AllVideoActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View backLayoutView;

    @UiThread
    public AllVideoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mAllVideoLv = Utils.findRequiredViewAsType(source, R.id.all_video_lv, "field 'mAllVideoLv'", MyListViewForScrollview.class);
        target.mAllVideoNsv = Utils.findRequiredViewAsType(source, R.id.all_video_nsv, "field 'mAllVideoNsv'", NestedScrollView.class);
        target.mAllVideoRefresh = Utils.findRequiredViewAsType(source, R.id.all_video_refresh, "field 'mAllVideoRefresh'", SwipeRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
        backLayoutView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAllVideoLv = null;
        target.mAllVideoNsv = null;
        target.mAllVideoRefresh = null;

        backLayoutView.setOnClickListener(null);
        backLayoutView = null;

        this.target = null;
    }
}
