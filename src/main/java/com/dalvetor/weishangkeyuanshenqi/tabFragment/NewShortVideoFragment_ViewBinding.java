/*
 * Binds NewShortVideoFragment's three tab labels (newest, hottest, mine), its refresh layout, list
 * and empty view. Clicks on the three labels and the shoot button go to onViewClicked, which
 * receives the clicked view. Each click view is kept in its own field so unbind can detach its
 * listener. unbind then clears the fragment's fields and this binding's target, and throws if it
 * is called a second time.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.view.DrawableCenterTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * ButterKnife binding of NewShortVideoFragment, written by hand in the form of the generated ones (the annotation
 * processor does not run in this build).
 */
public class NewShortVideoFragment_ViewBinding<T extends NewShortVideoFragment> implements Unbinder {
  protected T target;

  private View view_newest_tv;

  private View view_hottest_tv;

  private View view_mine_tv;

  private View view_short_video_shoot;

  @UiThread
  public NewShortVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click. The description text lists both uses for the
    // error thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.newest_tv, "field 'mNewestTv' and method 'onViewClicked'");
    target.mNewestTv = Utils.castView(view, R.id.newest_tv, "field 'mNewestTv'", DrawableCenterTextView.class);
    view_newest_tv = view;
    // Debounced: clicks that arrive in the same frame after the first are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view is passed on so one handler can tell the four click targets apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hottest_tv, "field 'mHottestTv' and method 'onViewClicked'");
    target.mHottestTv = Utils.castView(view, R.id.hottest_tv, "field 'mHottestTv'", DrawableCenterTextView.class);
    view_hottest_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_tv, "field 'mMineTv' and method 'onViewClicked'");
    target.mMineTv = Utils.castView(view, R.id.mine_tv, "field 'mMineTv'", DrawableCenterTextView.class);
    view_mine_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mShortVideoRv = Utils.findRequiredViewAsType(source, R.id.short_video_rv, "field 'mShortVideoRv'", RecyclerView.class);
    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.mine_video_empty, "field 'mEmptyIv'", RelativeLayout.class);
    // The shoot button gets a listener but no field on the fragment.
    view = Utils.findRequiredView(source, R.id.short_video_shoot, "method 'onViewClicked'");
    view_short_video_shoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind is reported here instead of reaching the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNewestTv = null;
    target.mHottestTv = null;
    target.mMineTv = null;
    target.mRefreshLayout = null;
    target.mShortVideoRv = null;
    target.mEmptyIv = null;

    // Removing each listener drops the anonymous class's hold on target, which it captured as a
    // final parameter.
    view_newest_tv.setOnClickListener(null);
    view_newest_tv = null;
    view_hottest_tv.setOnClickListener(null);
    view_hottest_tv = null;
    view_mine_tv.setOnClickListener(null);
    view_mine_tv = null;
    view_short_video_shoot.setOnClickListener(null);
    view_short_video_shoot = null;

    // Cleared last. After this, any further unbind throws at the null check.
    this.target = null;
  }
}
