/*
 * Connects VideoWatermarkingActivity to its inflated layout. The constructor assigns four required
 * views to the target's fields, then gives back_layout and video_watermarking_help click listeners
 * that both call target.onViewClicked, which tells them apart by view id. The two clickable views
 * are kept in fields so that unbind can remove their listeners. unbind clears the target's fields
 * and this object's references, and it may run only once.
 */
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.MyListView;
import com.dalvetor.weishangkeyuanshenqi.forwardVideo.RefreshLayout;

public class VideoWatermarkingActivity_ViewBinding<T extends VideoWatermarkingActivity> implements Unbinder {
  protected T target;

  private View view2131624218;

  private View view2131624911;

  @UiThread
  public VideoWatermarkingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not the given class. The
    // quoted text only names the field in that error.
    target.mVideoWatermarkingLv = Utils.findRequiredViewAsType(source, R.id.video_watermarking_lv, "field 'mVideoWatermarkingLv'", MyListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'mLoadingPb'", ProgressBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
    view2131624218 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables clicks. A fast double tap on back therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_watermarking_help, "method 'onViewClicked'");
    view2131624911 = view;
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
    // A second unbind finds target already null and throws instead of calling methods on cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoWatermarkingLv = null;
    target.mRefreshLayout = null;
    target.mLoadingPb = null;
    target.mLoadingLayout = null;

    // The anonymous listeners hold target, so detaching them lets the activity be released while
    // the views still exist.
    view2131624218.setOnClickListener(null);
    view2131624218 = null;
    view2131624911.setOnClickListener(null);
    view2131624911 = null;

    // Clearing target last arms the check at the top for any later unbind call.
    this.target = null;
  }
}
