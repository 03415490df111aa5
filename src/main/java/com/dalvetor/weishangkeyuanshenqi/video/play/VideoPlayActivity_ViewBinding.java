/*
 * Binds the views of the inflated layout to fields of a VideoPlayActivity and routes taps on three
 * further views to its onClick, then reverses all of it in unbind. The constructor does every
 * lookup up front, so a layout missing any id fails at bind time rather than later. The three
 * click views have no field on the target, so they are kept here only so unbind can detach their
 * listeners. unbind may run once per binding; it clears the target's fields, removes the listeners
 * and then forgets the target.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  /**
   * Held only for unbind; after unbind these are null and the target keeps no reference to them.
   */
  private View wxView;

  private View videoPlayShareView;

  private View sendDanmuView;

  @UiThread
  public VideoPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the requested type;
    // the quoted text names the field in that error.
    target.mMnVideoplayer = Utils.findRequiredViewAsType(source, R.id.mn_videoplayer, "field 'mMnVideoplayer'", VideoPlayer.class);
    target.mHeadPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    target.mVideoClassify = Utils.findRequiredViewAsType(source, R.id.video_classify, "field 'mVideoClassify'", TextView.class);
    target.mVideoPlaySc = Utils.findRequiredViewAsType(source, R.id.video_play_sc, "field 'mVideoPlaySc'", MyGridViewForScrollview.class);
    target.mVideoPlaySv = Utils.findRequiredViewAsType(source, R.id.video_play_sv, "field 'mVideoPlaySv'", MyScrollView.class);
    target.mVideoRefresh = Utils.findRequiredViewAsType(source, R.id.video_refresh, "field 'mVideoRefresh'", SwipeRefreshLayout.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    wxView = view;
    // The debouncing listener drops a second tap that arrives before it re-enables itself on the
    // main thread, so a double tap reaches onClick once; all three views share target.onClick,
    // which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    videoPlayShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    sendDanmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field last makes a second unbind throw instead of
    // touching fields that are already cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMnVideoplayer = null;
    target.mHeadPic = null;
    target.mVideoClassify = null;
    target.mVideoPlaySc = null;
    target.mVideoPlaySv = null;
    target.mVideoRefresh = null;
    target.mVideoPlayPraise = null;
    target.mBottomLayout = null;
    target.mDanmuEt = null;

    // The listeners capture target, so clearing them before dropping the view references stops the
    // views from keeping the activity reachable.
    wxView.setOnClickListener(null);
    wxView = null;
    videoPlayShareView.setOnClickListener(null);
    videoPlayShareView = null;
    sendDanmuView.setOnClickListener(null);
    sendDanmuView = null;

    this.target = null;
  }
}
