/*
 * Binds PLVerticalPlayActivity's view fields to views in the given layout root and sends clicks on
 * eight views to the activity's single onClick(View). unbind later undoes this. The constructor
 * must run after the layout exists, because each required lookup throws, naming the field or
 * method, when its id is absent. Every clicked view is kept in its own field only so unbind can
 * remove its listener. unbind clears the activity's fields and these references and then drops the
 * target, so a second call throws IllegalStateException.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PLVerticalPlayActivity_ViewBinding<T extends PLVerticalPlayActivity> implements Unbinder {
  /**
   * Activity being bound; it is set to null at the end of unbind and serves as the marker that
   * bindings were cleared.
   */
  protected T target;

  /**
   * Each of these eight View fields holds one click target so unbind can detach its listener; they
   * are not read anywhere else.
   */
  private View view2131624529;

  private View view2131624700;

  private View view2131624323;

  private View view2131624692;

  private View view2131624701;

  private View view2131624696;

  private View view2131624699;

  private View view2131624693;

  @UiThread
  public PLVerticalPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks up the id and casts it to the given class; the quoted text names the field in the
    // error if the view is missing or of another type.
    target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    // The periscope view is both a field and a click target, so it is found untyped first, then
    // cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
    target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
    view2131624529 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap on one of
    // these views reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same onClick, so the activity must tell the views apart by
        // id.
        target.onClick(p0);
      }
    });
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_pic, "field 'mHeadPic' and method 'onClick'");
    target.mHeadPic = Utils.castView(view, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    view2131624700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play/pause image is bound as a field and also registered as a click target, in the same
    // way as the periscope and head picture.
    view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
    target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
    view2131624323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMnTvTime = Utils.findRequiredViewAsType(source, R.id.mn_tv_time, "field 'mMnTvTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    target.mMnSeekBar = Utils.findRequiredViewAsType(source, R.id.mn_seekBar, "field 'mMnSeekBar'", SeekBar.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", RelativeLayout.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    target.mVideoLoad = Utils.findRequiredViewAsType(source, R.id.video_load, "field 'mVideoLoad'", ImageView.class);
    // mn_back and the views after it are only click targets, with no activity field, so no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.mn_back, "method 'onClick'");
    view2131624692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    view2131624701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    view2131624696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    view2131624699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.danmu_layout, "method 'onClick'");
    view2131624693 = view;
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
    // Guards against a second unbind, which would otherwise fail on already nulled view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields lets the views be garbage collected once the activity is
    // gone.
    target.mVideoPlayPl = null;
    target.mDanmakuView = null;
    target.mPeriscope = null;
    target.mCloseDanmu = null;
    target.mHeadPic = null;
    target.mMnIvPlayPause = null;
    target.mMnTvTime = null;
    target.mTotalTime = null;
    target.mMnSeekBar = null;
    target.mBottomMenu = null;
    target.mVideoPlayPraise = null;
    target.mDanmuEt = null;
    target.mBottomLayout = null;
    target.mVideoLayout = null;
    target.mVideoLoad = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the target activity.
    view2131624529.setOnClickListener(null);
    view2131624529 = null;
    view2131624700.setOnClickListener(null);
    view2131624700 = null;
    view2131624323.setOnClickListener(null);
    view2131624323 = null;
    view2131624692.setOnClickListener(null);
    view2131624692 = null;
    view2131624701.setOnClickListener(null);
    view2131624701 = null;
    view2131624696.setOnClickListener(null);
    view2131624696 = null;
    view2131624699.setOnClickListener(null);
    view2131624699 = null;
    view2131624693.setOnClickListener(null);
    view2131624693 = null;

    // Cleared last, so only a fully finished unbind makes a later call throw.
    this.target = null;
  }
}
