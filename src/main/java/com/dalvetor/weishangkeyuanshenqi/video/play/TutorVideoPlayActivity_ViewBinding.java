/*
 * Connects a TutorVideoPlayActivity to its layout. The constructor looks up each required view in
 * source by id, casts it to the field's type and stores it on target; views that also take clicks
 * get a debouncing listener that forwards to target.onClick, and are kept in the view_* fields.
 * unbind reverses this: it clears the target's fields, removes the listeners and drops target, and
 * calling it a second time throws. The constructor must run after the layout is set on source, and
 * unbind at most once.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalvetor.weishangkeyuanshenqi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.pullableview.PullableScrollViewCopy;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.util.SpacingTextView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;
import com.pili.pldroid.player.widget.PLVideoView;
import com.zhy.view.flowlayout.TagFlowLayout;
import master.flame.danmaku.ui.widget.DanmakuView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Written by hand in the form ButterKnife generates (its annotation processor is not run): binds
 * the views of TutorVideoPlayActivity's layout to its fields and sends their clicks to target.onClick.
 */
public class TutorVideoPlayActivity_ViewBinding<T extends TutorVideoPlayActivity> implements Unbinder {
  /**
   * Activity being bound; set to null at the end of unbind, which is also how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Only views with a click listener are kept here, so unbind can detach them; views used only as
   * fields are not kept.
   */
  private View view_mn_iv_play_pause;
  private View view_mn_iv_fullScreen;
  private View view_send_danmu;
  private View view_danmu_layout;
  private View view_periscope;
  private View view_iv_cancel;
  private View view_iv_send;
  private View view_rl_back_once;
  private View view_rl_back;
  private View view_iv_play;
  private View view_send_danmu_p;
  private View view_rl_tutor_fans;
  private View view_rl_r_s_ff;
  private View view_rl_r_s_vf;
  private View view_rl_r_s_vp;
  private View view_rl_r_s_fp;
  private View view_rl_explain;
  private View view_rl_explain_fp;
  private View view_rl_explain_vf;
  private View view_rl_explain_vp;
  private View view_rl_tutor_wx;
  private View view_rl_praise_course;
  private View view_rl_quest_tutor;

  /**
   * Each lookup throws at once if its id is missing from the layout or the view has the wrong
   * type; the quoted text names the field or method in that error.
   */
  @UiThread
  public TutorVideoPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view: first found, then cast when it is also a field, then given
    // its listener.
    View view;
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.pullScrollCopy = Utils.findRequiredViewAsType(source, R.id.pullScrollCopy, "field 'pullScrollCopy'", PullableScrollViewCopy.class);
    target.ll_et = Utils.findRequiredViewAsType(source, R.id.ll_et, "field 'll_et'", LinearLayout.class);
    target.tv_wx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tv_wx'", TextView.class);
    target.mFineCourseLv = Utils.findRequiredViewAsType(source, R.id.fine_course_lv, "field 'mFineCourseLv'", MyListViewForScrollview.class);
    target.mIvIsAuther = Utils.findRequiredViewAsType(source, R.id.iv_is_auther, "field 'mIvIsAuther'", ImageView.class);
    target.mTvTutorName = Utils.findRequiredViewAsType(source, R.id.tv_tutor_name, "field 'mTvTutorName'", TextView.class);
    target.mTvTutorHonor = Utils.findRequiredViewAsType(source, R.id.tv_tutor_honor, "field 'mTvTutorHonor'", TextView.class);
    target.mTutorTfl = Utils.findRequiredViewAsType(source, R.id.tutor_tfl, "field 'mTutorTfl'", TagFlowLayout.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'mTvIntro'", SpacingTextView.class);
    target.periscope_show = Utils.findRequiredViewAsType(source, R.id.periscope_show, "field 'periscope_show'", PeriscopeLayout.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    target.mVideoLoad = Utils.findRequiredViewAsType(source, R.id.video_load, "field 'mVideoLoad'", ImageView.class);
    target.mToogleDanmaku = Utils.findRequiredViewAsType(source, R.id.toogle_danmaku, "field 'mToogleDanmaku'", ImageView.class);
    target.mEtDanmaku = Utils.findRequiredViewAsType(source, R.id.et_danmaku, "field 'mEtDanmaku'", EditText.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    target.mLlEditDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_edit_danmaku, "field 'mLlEditDanmaku'", LinearLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", RelativeLayout.class);
    target.mMnSeekBar = Utils.findRequiredViewAsType(source, R.id.mn_seekBar, "field 'mMnSeekBar'", SeekBar.class);
    target.mMnTvTime = Utils.findRequiredViewAsType(source, R.id.mn_tv_time, "field 'mMnTvTime'", TextView.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", RelativeLayout.class);
    target.mDanmuEtP = Utils.findRequiredViewAsType(source, R.id.danmu_et_p, "field 'mDanmuEtP'", EditText.class);
    target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", MarqueeTextView.class);
    // The play/pause view is both a field and a click source, so it is cast to ImageView and
    // stored before its listener is set.
    view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
    target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
    view_mn_iv_play_pause = view;
    // The debouncing listener ignores further clicks on debounced views until the current one is
    // handled and clicks are enabled again on the next main-loop pass, so a double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener sends the clicked view itself, so target.onClick must tell the buttons
        // apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen' and method 'onClick'");
    target.mMnIvFullScreen = Utils.castView(view, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen'", ImageView.class);
    view_mn_iv_fullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // send_danmu only takes clicks; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    view_send_danmu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.danmu_layout, "field 'mDanmuLayout' and method 'onClick'");
    target.mDanmuLayout = Utils.castView(view, R.id.danmu_layout, "field 'mDanmuLayout'", RelativeLayout.class);
    view_danmu_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
    target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
    view_periscope = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
    view_iv_cancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "method 'onClick'");
    view_iv_send = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two back views are stored on the activity as well as forwarding clicks, so the activity
    // can also change them directly.
    view = Utils.findRequiredView(source, R.id.rl_back_once, "field 'rl_back_once' and method 'onClick'");
    target.rl_back_once = Utils.castView(view, R.id.rl_back_once, "field 'rl_back_once'", RelativeLayout.class);
    view_rl_back_once = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    view_rl_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on most views only forward clicks and get no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_play, "method 'onClick'");
    view_iv_play = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu_p, "method 'onClick'");
    view_send_danmu_p = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tutor and explain rows take clicks the same way; each needs a matching case in
    // target.onClick or the click has no effect.
    view = Utils.findRequiredView(source, R.id.rl_tutor_fans, "method 'onClick'");
    view_rl_tutor_fans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_r_s_ff, "method 'onClick'");
    view_rl_r_s_ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_r_s_vf, "method 'onClick'");
    view_rl_r_s_vf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_r_s_vp, "method 'onClick'");
    view_rl_r_s_vp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_r_s_fp, "method 'onClick'");
    view_rl_r_s_fp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_explain, "method 'onClick'");
    view_rl_explain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_explain_fp, "method 'onClick'");
    view_rl_explain_fp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_explain_vf, "method 'onClick'");
    view_rl_explain_vf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_explain_vp, "method 'onClick'");
    view_rl_explain_vp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tutor_wx, "method 'onClick'");
    view_rl_tutor_wx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_praise_course, "method 'onClick'");
    view_rl_praise_course = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_quest_tutor, "method 'onClick'");
    view_rl_quest_tutor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one, or the fields and listeners of this class
   * stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again after the bindings are cleared throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field drops the activity's references to its views once they are no
    // longer used.
    target.mDanmakuView = null;
    target.rlTitle = null;
    target.image_back = null;
    target.rl_back_once = null;
    target.pullScrollCopy = null;
    target.ll_et = null;
    target.tv_wx = null;
    target.rl_back = null;
    target.mFineCourseLv = null;
    target.mIvIsAuther = null;
    target.mTvTutorName = null;
    target.mTvTutorHonor = null;
    target.mTutorTfl = null;
    target.mTvIntro = null;
    target.periscope_show = null;
    target.mDanmuLayout = null;
    target.mTotalTime = null;
    target.mCloseDanmu = null;
    target.mVideoLoad = null;
    target.mToogleDanmaku = null;
    target.mEtDanmaku = null;
    target.mDanmuEt = null;
    target.mLlEditDanmaku = null;
    target.mBottomLayout = null;
    target.mPlayLayout = null;
    target.mMnIvPlayPause = null;
    target.mMnSeekBar = null;
    target.mMnTvTime = null;
    target.mMnIvFullScreen = null;
    target.mBottomMenu = null;
    target.mPeriscope = null;
    target.mDanmuEtP = null;
    target.mVideoPlayPl = null;
    target.tvTitle = null;

    // Each anonymous listener holds target, so removing it from its view is what breaks the link
    // from view back to activity; the reference is then dropped too.
    view_mn_iv_play_pause.setOnClickListener(null);
    view_mn_iv_play_pause = null;
    view_mn_iv_fullScreen.setOnClickListener(null);
    view_mn_iv_fullScreen = null;
    view_send_danmu.setOnClickListener(null);
    view_send_danmu = null;
    view_danmu_layout.setOnClickListener(null);
    view_danmu_layout = null;
    view_periscope.setOnClickListener(null);
    view_periscope = null;
    view_iv_cancel.setOnClickListener(null);
    view_iv_cancel = null;
    view_iv_send.setOnClickListener(null);
    view_iv_send = null;
    view_rl_back_once.setOnClickListener(null);
    view_rl_back_once = null;
    view_rl_back.setOnClickListener(null);
    view_rl_back = null;
    view_iv_play.setOnClickListener(null);
    view_iv_play = null;
    view_send_danmu_p.setOnClickListener(null);
    view_send_danmu_p = null;
    view_rl_tutor_fans.setOnClickListener(null);
    view_rl_tutor_fans = null;
    view_rl_r_s_ff.setOnClickListener(null);
    view_rl_r_s_ff = null;
    view_rl_r_s_vf.setOnClickListener(null);
    view_rl_r_s_vf = null;
    view_rl_r_s_vp.setOnClickListener(null);
    view_rl_r_s_vp = null;
    view_rl_r_s_fp.setOnClickListener(null);
    view_rl_r_s_fp = null;
    view_rl_explain.setOnClickListener(null);
    view_rl_explain = null;
    view_rl_explain_fp.setOnClickListener(null);
    view_rl_explain_fp = null;
    view_rl_explain_vf.setOnClickListener(null);
    view_rl_explain_vf = null;
    view_rl_explain_vp.setOnClickListener(null);
    view_rl_explain_vp = null;
    view_rl_tutor_wx.setOnClickListener(null);
    view_rl_tutor_wx = null;
    view_rl_praise_course.setOnClickListener(null);
    view_rl_praise_course = null;
    view_rl_quest_tutor.setOnClickListener(null);
    view_rl_quest_tutor = null;

    // Set last, after all fields and listeners are cleared, so that a second unbind call throws at
    // the check above.
    this.target = null;
  }
}
