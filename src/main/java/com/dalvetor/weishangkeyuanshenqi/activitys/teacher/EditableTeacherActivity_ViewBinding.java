/*
 * Connects the teacher-editing screen to its layout. The constructor looks up each required view
 * in the source hierarchy by id and stores it in the matching field of the target activity. The
 * eight clickable views also get a click listener that forwards every click to the activity's
 * single onViewClicked(View) handler, which must tell them apart by the view it receives. Those
 * eight views are kept in private fields so unbind can detach their listeners later. Construction
 * and unbind both run on the UI thread, unbind may run only once, and after it the activity's view
 * fields are null again.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class EditableTeacherActivity_ViewBinding<T extends EditableTeacherActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these eight fields holds a clickable view only so unbind can remove its listener;
   * back_layout and to_record_btn have no field in the activity at all.
   */
  private View teacherHeadView;

  private View teacherNameView;

  private View teacherPositionView;

  private View teacherWxView;

  private View teacherIntroView;

  private View teacherCopyView;

  private View backLayoutView;

  private View toRecordBtnView;

  @UiThread
  public EditableTeacherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: it is found once, cast into the activity field,
    // remembered in the private field, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.teacher_head, "field 'mTeacherHead' and method 'onViewClicked'");
    target.mTeacherHead = Utils.castView(view, R.id.teacher_head, "field 'mTeacherHead'", CircleImageView.class);
    teacherHeadView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so a double tap
    // does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are fetched and cast in one step.
    target.mTeacherFlag = Utils.findRequiredViewAsType(source, R.id.teacher_flag, "field 'mTeacherFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.teacher_name, "field 'mTeacherName' and method 'onViewClicked'");
    target.mTeacherName = Utils.castView(view, R.id.teacher_name, "field 'mTeacherName'", TextView.class);
    teacherNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teacher_position, "field 'mTeacherPosition' and method 'onViewClicked'");
    target.mTeacherPosition = Utils.castView(view, R.id.teacher_position, "field 'mTeacherPosition'", TextView.class);
    teacherPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teacher_wx, "field 'mTeacherWx' and method 'onViewClicked'");
    target.mTeacherWx = Utils.castView(view, R.id.teacher_wx, "field 'mTeacherWx'", TextView.class);
    teacherWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTeacherTfl = Utils.findRequiredViewAsType(source, R.id.teacher_tfl, "field 'mTeacherTfl'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.teacher_intro, "field 'mTeacherIntro' and method 'onViewClicked'");
    target.mTeacherIntro = Utils.castView(view, R.id.teacher_intro, "field 'mTeacherIntro'", TextView.class);
    teacherIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFanRv = Utils.findRequiredViewAsType(source, R.id.fan_rv, "field 'mFanRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.teacher_copy, "field 'mTeacherCopy' and method 'onViewClicked'");
    target.mTeacherCopy = Utils.castView(view, R.id.teacher_copy, "field 'mTeacherCopy'", ImageView.class);
    teacherCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTodayAdd = Utils.findRequiredViewAsType(source, R.id.today_add, "field 'mTodayAdd'", TextView.class);
    target.mFansNumber = Utils.findRequiredViewAsType(source, R.id.fans_number, "field 'mFansNumber'", TextView.class);
    target.mTeacherIndicator = Utils.findRequiredViewAsType(source, R.id.teacher_indicator, "field 'mTeacherIndicator'", MagicIndicator.class);
    target.mTeacherAppbar = Utils.findRequiredViewAsType(source, R.id.teacher_appbar, "field 'mTeacherAppbar'", AppBarLayout.class);
    target.mTeacherVp = Utils.findRequiredViewAsType(source, R.id.teacher_vp, "field 'mTeacherVp'", ViewPager.class);
    target.mTeacherRefresh = Utils.findRequiredViewAsType(source, R.id.teacher_refresh, "field 'mTeacherRefresh'", SwipeRefreshLayout.class);
    target.mAnimationIv = Utils.findRequiredViewAsType(source, R.id.animation_iv, "field 'mAnimationIv'", ImageView.class);
    target.mRecordingTime = Utils.findRequiredViewAsType(source, R.id.recording_time, "field 'mRecordingTime'", TextView.class);
    target.mLlRecording = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'mLlRecording'", LinearLayout.class);
    // back_layout is only clicked, never stored in the activity, so the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_record_btn, "method 'onViewClicked'");
    toRecordBtnView = view;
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
    // Reading target into a local lets the null check catch a second unbind, which throws instead
    // of passing silently.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references to the view tree.
    target.mTeacherHead = null;
    target.mTeacherFlag = null;
    target.mTeacherName = null;
    target.mTeacherPosition = null;
    target.mTeacherWx = null;
    target.mTeacherTfl = null;
    target.mTeacherIntro = null;
    target.mFanRv = null;
    target.mTeacherCopy = null;
    target.mTodayAdd = null;
    target.mFansNumber = null;
    target.mTeacherIndicator = null;
    target.mTeacherAppbar = null;
    target.mTeacherVp = null;
    target.mTeacherRefresh = null;
    target.mAnimationIv = null;
    target.mRecordingTime = null;
    target.mLlRecording = null;

    // Removing each listener cuts the path from a view back to the activity captured by its
    // anonymous listener.
    teacherHeadView.setOnClickListener(null);
    teacherHeadView = null;
    teacherNameView.setOnClickListener(null);
    teacherNameView = null;
    teacherPositionView.setOnClickListener(null);
    teacherPositionView = null;
    teacherWxView.setOnClickListener(null);
    teacherWxView = null;
    teacherIntroView.setOnClickListener(null);
    teacherIntroView = null;
    teacherCopyView.setOnClickListener(null);
    teacherCopyView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    toRecordBtnView.setOnClickListener(null);
    toRecordBtnView = null;

    // Clearing target last is what makes the check above fail on any later call.
    this.target = null;
  }
}
