/*
 * Connects a TeacherActivity to its layout. The constructor looks up eighteen views under a source
 * view and stores each in a field of the target. It also gives four more views debounced click
 * listeners that all call the target's onViewClicked. unbind reverses this by nulling those
 * fields, detaching the four listeners and dropping the target, so it must run after the
 * constructor and only once.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TeacherActivity_ViewBinding<T extends TeacherActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Each of the four View fields keeps one clicked view reachable only so unbind can remove its
   * listener later.
   */
  private View view2131624218;

  private View view2131624858;

  private View view2131624801;

  private View view2131624856;

  /**
   * Must be called on the UI thread. Each required lookup throws if the id is absent from source
   * or the view has another type, so the layout and the field types have to agree.
   */
  @UiThread
  public TeacherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTeacherHead = Utils.findRequiredViewAsType(source, R.id.teacher_head, "field 'mTeacherHead'", CircleImageView.class);
    target.mTeacherFlag = Utils.findRequiredViewAsType(source, R.id.teacher_flag, "field 'mTeacherFlag'", ImageView.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'mTeacherName'", TextView.class);
    target.mTeacherPosition = Utils.findRequiredViewAsType(source, R.id.teacher_position, "field 'mTeacherPosition'", TextView.class);
    target.mTeacherWx = Utils.findRequiredViewAsType(source, R.id.teacher_wx, "field 'mTeacherWx'", TextView.class);
    target.mTeacherTfl = Utils.findRequiredViewAsType(source, R.id.teacher_tfl, "field 'mTeacherTfl'", TagFlowLayout.class);
    target.mTeacherIntro = Utils.findRequiredViewAsType(source, R.id.teacher_intro, "field 'mTeacherIntro'", TextView.class);
    target.mFanRv = Utils.findRequiredViewAsType(source, R.id.fan_rv, "field 'mFanRv'", RecyclerView.class);
    target.mTodayAdd = Utils.findRequiredViewAsType(source, R.id.today_add, "field 'mTodayAdd'", TextView.class);
    target.mFansNumber = Utils.findRequiredViewAsType(source, R.id.fans_number, "field 'mFansNumber'", TextView.class);
    target.mTeacherIndicator = Utils.findRequiredViewAsType(source, R.id.teacher_indicator, "field 'mTeacherIndicator'", MagicIndicator.class);
    target.mTeacherAppbar = Utils.findRequiredViewAsType(source, R.id.teacher_appbar, "field 'mTeacherAppbar'", AppBarLayout.class);
    target.mTeacherVp = Utils.findRequiredViewAsType(source, R.id.teacher_vp, "field 'mTeacherVp'", ViewPager.class);
    target.mAskEt = Utils.findRequiredViewAsType(source, R.id.ask_et, "field 'mAskEt'", EditText.class);
    target.mTeacherRefresh = Utils.findRequiredViewAsType(source, R.id.teacher_refresh, "field 'mTeacherRefresh'", SwipeRefreshLayout.class);
    target.mConcernLayout = Utils.findRequiredViewAsType(source, R.id.concern_layout, "field 'mConcernLayout'", RelativeLayout.class);
    target.mAskLayout = Utils.findRequiredViewAsType(source, R.id.ask_layout, "field 'mAskLayout'", RelativeLayout.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'mRootRl'", RelativeLayout.class);
    // All four click targets route to one method, so onViewClicked has to tell them apart by the
    // id of the view passed in.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
    view2131624218 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // one just handled, so a fast double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.concern_tv, "method 'onViewClicked'");
    view2131624858 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_layout, "method 'onViewClicked'");
    view2131624801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_ask, "method 'onViewClicked'");
    view2131624856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Marked CallSuper so an overriding subclass must still call this version, or the views and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here with a clear message; without this check it would go on to the view
    // fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the view fields means the activity no longer keeps the bound views reachable once
    // the binding is released.
    target.mTeacherHead = null;
    target.mTeacherFlag = null;
    target.mTeacherName = null;
    target.mTeacherPosition = null;
    target.mTeacherWx = null;
    target.mTeacherTfl = null;
    target.mTeacherIntro = null;
    target.mFanRv = null;
    target.mTodayAdd = null;
    target.mFansNumber = null;
    target.mTeacherIndicator = null;
    target.mTeacherAppbar = null;
    target.mTeacherVp = null;
    target.mAskEt = null;
    target.mTeacherRefresh = null;
    target.mConcernLayout = null;
    target.mAskLayout = null;
    target.mRootRl = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target.
    view2131624218.setOnClickListener(null);
    view2131624218 = null;
    view2131624858.setOnClickListener(null);
    view2131624858 = null;
    view2131624801.setOnClickListener(null);
    view2131624801 = null;
    view2131624856.setOnClickListener(null);
    view2131624856 = null;

    // Cleared last so the null check above catches any later call.
    this.target = null;
  }
}
