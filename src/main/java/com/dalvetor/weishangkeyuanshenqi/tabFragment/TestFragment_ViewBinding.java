/*
 * Butter Knife binding for TestFragment. The constructor looks up each view by id and casts it to
 * its field's type, then writes it straight into the fragment. Seven views also get a
 * DebouncingOnClickListener that forwards to target.onClick, and each of those views is kept in
 * one of the view2131625437-style fields. unbind uses those fields to detach the listeners after
 * nulling every bound field. Calling unbind a second time throws instead of running again.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * T bounds the target to TestFragment or a subclass, whose non-private view fields are assigned
 * directly.
 */
public class TestFragment_ViewBinding<T extends TestFragment> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * view2131625437 and the six similar fields each keep a view that was given a click listener, so
   * unbind can remove it. Views bound without a click handler have no such field.
   */
  private View view2131625437;

  private View view2131625438;

  private View view2131625440;

  private View view2131625441;

  private View view2131625442;

  private View view2131625445;

  private View view2131625251;

  /**
   * Must run on the UI thread. Fields are bound in the order listed, and the first missing or
   * wrongly typed view throws, leaving the fields already assigned in place.
   */
  @UiThread
  public TestFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that also carries a click handler. It is found once as a plain View,
    // then cast for the field and stored for unbind.
    View view;
    target.mTopRvp = Utils.findRequiredViewAsType(source, R.id.top_rvp, "field 'mTopRvp'", RecyclerViewPager.class);
    target.mDotContainer = Utils.findRequiredViewAsType(source, R.id.dot_container, "field 'mDotContainer'", LinearLayout.class);
    target.mPreIv = Utils.findRequiredViewAsType(source, R.id.pre_iv, "field 'mPreIv'", ImageView.class);
    target.mNextIv = Utils.findRequiredViewAsType(source, R.id.next_iv, "field 'mNextIv'", ImageView.class);
    target.mViewPagerBox = Utils.findRequiredViewAsType(source, R.id.view_pager_box, "field 'mViewPagerBox'", RelativeLayout.class);
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'mVideoName'", TextView.class);
    // The description names both the field and onClick, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.recorder_iv, "field 'mRecorderIv' and method 'onClick'");
    target.mRecorderIv = Utils.castView(view, R.id.recorder_iv, "field 'mRecorderIv'", ImageView.class);
    view2131625437 = view;
    // Every bound click handler forwards to the same target.onClick, which has to tell the views
    // apart by the one passed in. DebouncingOnClickListener drops clicks that follow one another
    // too quickly before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_recorder, "field 'mTrainRecorder' and method 'onClick'");
    target.mTrainRecorder = Utils.castView(view, R.id.train_recorder, "field 'mTrainRecorder'", TextView.class);
    view2131625438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mTopGv is bound as a RelativeLayout, so the view with this id in the layout must be one or a
    // subclass of it.
    target.mTopGv = Utils.findRequiredViewAsType(source, R.id.top_gv, "field 'mTopGv'", RelativeLayout.class);
    target.mVideoGv = Utils.findRequiredViewAsType(source, R.id.video_gv, "field 'mVideoGv'", MyGridViewForScrollview.class);
    view = Utils.findRequiredView(source, R.id.video_all, "field 'mVideoAll' and method 'onClick'");
    target.mVideoAll = Utils.castView(view, R.id.video_all, "field 'mVideoAll'", TextView.class);
    view2131625440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recorder_course_iv, "field 'mRecorderCourseIv' and method 'onClick'");
    target.mRecorderCourseIv = Utils.castView(view, R.id.recorder_course_iv, "field 'mRecorderCourseIv'", ImageView.class);
    view2131625441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recorder_course_tv, "field 'mRecorderCourseTv' and method 'onClick'");
    target.mRecorderCourseTv = Utils.castView(view, R.id.recorder_course_tv, "field 'mRecorderCourseTv'", TextView.class);
    view2131625442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are only assigned, so unbind just nulls them.
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", LinearLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator, "field 'mTabIndicator'", MagicIndicator.class);
    view = Utils.findRequiredView(source, R.id.order_iv, "field 'mOrderIv' and method 'onClick'");
    target.mOrderIv = Utils.castView(view, R.id.order_iv, "field 'mOrderIv'", ImageView.class);
    view2131625445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", RelativeLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTrainVp = Utils.findRequiredViewAsType(source, R.id.train_vp, "field 'mTrainVp'", ViewPager.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", CoordinatorLayout.class);
    target.mCourseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'mCourseName'", TextView.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTeacherName'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
    target.mStop = Utils.findRequiredViewAsType(source, R.id.stop, "field 'mStop'", ImageView.class);
    target.mAnimationVoice = Utils.findRequiredViewAsType(source, R.id.animation_voice, "field 'mAnimationVoice'", ImageView.class);
    // mTrainCourseInfo is the last of the seven clickable views; its stored view goes in
    // view2131625251.
    view = Utils.findRequiredView(source, R.id.train_course_info, "field 'mTrainCourseInfo' and method 'onClick'");
    target.mTrainCourseInfo = Utils.castView(view, R.id.train_course_info, "field 'mTrainCourseInfo'", RelativeLayout.class);
    view2131625251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'mRecommendLayout'", RelativeLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", RelativeLayout.class);
    // The last lookup. Once it returns, every field that unbind clears has been set.
    target.mTrainRefresh = Utils.findRequiredViewAsType(source, R.id.train_refresh, "field 'mTrainRefresh'", SwipeRefreshLayout.class);
  }

  /**
   * Clears in order: every target field, then each stored view's listener and field, then target
   * itself, so a later call fails at the guard.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind stops here instead of failing on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopRvp = null;
    target.mDotContainer = null;
    target.mPreIv = null;
    target.mNextIv = null;
    target.mViewPagerBox = null;
    target.mVideoName = null;
    target.mRecorderIv = null;
    target.mTrainRecorder = null;
    target.mTopGv = null;
    target.mVideoGv = null;
    target.mVideoAll = null;
    target.mRecorderCourseIv = null;
    target.mRecorderCourseTv = null;
    target.mHeadLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mTabIndicator = null;
    target.mOrderIv = null;
    target.mTabLayout = null;
    target.mAppBarLayout = null;
    target.mTrainVp = null;
    target.mRootLayout = null;
    target.mCourseName = null;
    target.mTeacherName = null;
    target.mHeadImage = null;
    target.mStop = null;
    target.mAnimationVoice = null;
    target.mTrainCourseInfo = null;
    target.mRecommendLayout = null;
    target.mLoading = null;
    target.mTrainRefresh = null;

    // Removing the listener drops the anonymous DebouncingOnClickListener, which captured target,
    // so the view no longer refers to the fragment.
    view2131625437.setOnClickListener(null);
    view2131625437 = null;
    view2131625438.setOnClickListener(null);
    view2131625438 = null;
    view2131625440.setOnClickListener(null);
    view2131625440 = null;
    view2131625441.setOnClickListener(null);
    view2131625441 = null;
    view2131625442.setOnClickListener(null);
    view2131625442 = null;
    view2131625445.setOnClickListener(null);
    view2131625445 = null;
    view2131625251.setOnClickListener(null);
    view2131625251 = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
