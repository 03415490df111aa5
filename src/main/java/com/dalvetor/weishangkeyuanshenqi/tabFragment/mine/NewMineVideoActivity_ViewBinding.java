/*
 * Binds NewMineVideoActivity's video list, empty view and refresh layout, and sends debounced
 * back-button clicks to its no-argument onViewClicked. unbind undoes both and rejects a second
 * call.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * ButterKnife binding of NewMineVideoActivity, written by hand in the form of the generated ones (the annotation
 * processor does not run in this build).
 */
public class NewMineVideoActivity_ViewBinding<T extends NewMineVideoActivity> implements Unbinder {
  protected T target;

  private View view_back_btn;

  /**
   * Looks views up from the activity's decor view, so it has to run after setContentView;
   * otherwise every required lookup throws.
   */
  @UiThread
  public NewMineVideoActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMineVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised for a missing or mistyped view.
    target.mMineVideoRv = Utils.findRequiredViewAsType(source, R.id.mine_video_rv, "field 'mMineVideoRv'", RecyclerView.class);
    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.mine_video_empty, "field 'mEmptyIv'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    // The back button has no field. Its view is kept only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    view_back_btn = view;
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

    target.mMineVideoRv = null;
    target.mEmptyIv = null;
    target.mRefreshLayout = null;

    // Clears the listener so the view stops referencing the activity.
    view_back_btn.setOnClickListener(null);
    view_back_btn = null;

    this.target = null;
  }
}
