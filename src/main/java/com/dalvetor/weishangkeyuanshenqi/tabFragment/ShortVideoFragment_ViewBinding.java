/*
 * Binds ShortVideoFragment's list and refresh layout, and sends debounced clicks on the download
 * layout to the no-argument onViewClicked. unbind clears both fields, removes that listener and
 * throws if it is called twice.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * ButterKnife binding of ShortVideoFragment, written by hand in the form of the generated ones (the annotation
 * processor does not run in this build).
 */
public class ShortVideoFragment_ViewBinding<T extends ShortVideoFragment> implements Unbinder {
  protected T target;

  private View view_downloadLayout;

  @UiThread
  public ShortVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type.
    target.mShortVideoRv = Utils.findRequiredViewAsType(source, R.id.short_video_rv, "field 'mShortVideoRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // Only a click target, not a field. The view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.downloadLayout, "method 'onViewClicked'");
    view_downloadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShortVideoRv = null;
    target.mRefreshLayout = null;

    // Removing the listener drops its captured reference to the fragment.
    view_downloadLayout.setOnClickListener(null);
    view_downloadLayout = null;

    // Cleared last, so any later unbind throws at the check above.
    this.target = null;
  }
}
