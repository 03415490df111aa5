/*
 * ButterKnife-style view binding for TutorReferAdapter.ViewHolder: the constructor looks up each
 * required child view of a row by id and assigns it to the matching holder field, failing if any
 * is missing or of the wrong type. unbind() reverses that by nulling every field, and may be
 * called only once per binding.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

public class TutorReferAdapter$ViewHolder_ViewBinding<T extends TutorReferAdapter.ViewHolder> implements Unbinder {
  /**
   * Held so unbind() can reach the fields it filled in; set to null once unbinding finishes.
   */
  protected T target;

  @UiThread
  public TutorReferAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout without one of these ids, or with a view of another
    // type under it, fails here and not later in getView.
    target.mFineCourseItemBg = Utils.findRequiredViewAsType(source, R.id.fine_course_item_bg, "field 'mFineCourseItemBg'", ImageView.class);
    target.mFineCourseItemHead = Utils.findRequiredViewAsType(source, R.id.fine_course_item_head, "field 'mFineCourseItemHead'", CircleImageView.class);
    target.mFineCourseItemName = Utils.findRequiredViewAsType(source, R.id.fine_course_item_name, "field 'mFineCourseItemName'", TextView.class);
    target.mFineCourseItemHonor = Utils.findRequiredViewAsType(source, R.id.fine_course_item_honor, "field 'mFineCourseItemHonor'", TextView.class);
    target.mFineCourseItemTitle = Utils.findRequiredViewAsType(source, R.id.fine_course_item_title, "field 'mFineCourseItemTitle'", TextView.class);
    target.tv_time_show = Utils.findRequiredViewAsType(source, R.id.tv_time_show, "field 'tv_time_show'", TextView.class);
    target.tv_pv = Utils.findRequiredViewAsType(source, R.id.tv_pv, "field 'tv_pv'", TextView.class);
    target.tv_praise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tv_praise'", TextView.class);
    target.iv_is_auther = Utils.findRequiredViewAsType(source, R.id.iv_is_auther, "field 'iv_is_auther'", ImageView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    // view_face is bound as a plain View because the adapter only toggles its visibility.
    target.view_face = Utils.findRequiredView(source, R.id.view_face, "field 'view_face'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() call finds target already null and throws, so each binding can be cleared
    // just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFineCourseItemBg = null;
    target.mFineCourseItemHead = null;
    target.mFineCourseItemName = null;
    target.mFineCourseItemHonor = null;
    target.mFineCourseItemTitle = null;
    target.tv_time_show = null;
    target.tv_pv = null;
    target.tv_praise = null;
    target.iv_is_auther = null;
    target.iv_vip = null;
    target.rl_item = null;
    target.view_face = null;

    // Dropping the reference last lets the guard above detect repeated calls.
    this.target = null;
  }
}
