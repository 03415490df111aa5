/*
 * Wires a VerticalPlayActivity to its layout. The constructor looks up six required views by id
 * and stores them in the activity's fields. It then attaches click listeners to three more views,
 * and each listener forwards to the activity's single onClick method. The binding keeps its own
 * references to those three views so unbind can detach their listeners. unbind clears every field
 * and listener, and it may run only once per binding.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

public class VerticalPlayActivity_ViewBinding<T extends VerticalPlayActivity> implements Unbinder {
  /**
   * unbind nulls this field, so a non-null target means the bindings are still live.
   */
  protected T target;

  private View wxView;

  private View videoPlayShare;

  private View sendDanmu;

  @UiThread
  public VerticalPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.mMnVideoplayer = Utils.findRequiredViewAsType(source, R.id.mn_videoplayer, "field 'mMnVideoplayer'", VerticalVideoPlayer.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.vertical_play_layout, "field 'mLayout'", RelativeLayout.class);
    target.mHeadPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    wxView = view;
    // The debouncing listener keeps a rapid double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick gets the clicked view, so the activity tells the three buttons apart by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    videoPlayShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    sendDanmu = view;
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
    T target = this.target;
    // A second unbind call fails here instead of dereferencing the view fields already nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMnVideoplayer = null;
    target.mVideoPlayPraise = null;
    target.mDanmuEt = null;
    target.mBottomLayout = null;
    target.mLayout = null;
    target.mHeadPic = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the activity reachable.
    wxView.setOnClickListener(null);
    wxView = null;
    videoPlayShare.setOnClickListener(null);
    videoPlayShare = null;
    sendDanmu.setOnClickListener(null);
    sendDanmu = null;

    this.target = null;
  }
}
