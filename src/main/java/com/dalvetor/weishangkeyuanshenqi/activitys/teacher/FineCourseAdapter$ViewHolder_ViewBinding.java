/*
 * Binds one row of the fine-course list. The constructor finds the ten required views in the row's
 * layout by id and writes each one into the matching field of the adapter's ViewHolder. unbind
 * writes them all back to null. No click listeners are attached, so unbind has only fields and the
 * target reference to clear.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

/**
 * The holder's fields are package-private, so this class sits in the same package in order to
 * assign them directly.
 */
public class FineCourseAdapter$ViewHolder_ViewBinding<T extends FineCourseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FineCourseAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFineCourseItemBg = Utils.findRequiredViewAsType(source, R.id.fine_course_item_bg, "field 'mFineCourseItemBg'", ImageView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'mVipIv'", ImageView.class);
    target.mAutherIv = Utils.findRequiredViewAsType(source, R.id.auther_iv, "field 'mAutherIv'", ImageView.class);
    target.mFineCourseItemHead = Utils.findRequiredViewAsType(source, R.id.fine_course_item_head, "field 'mFineCourseItemHead'", CircleImageView.class);
    target.mFineCourseItemName = Utils.findRequiredViewAsType(source, R.id.fine_course_item_name, "field 'mFineCourseItemName'", TextView.class);
    target.mFineCourseItemHonor = Utils.findRequiredViewAsType(source, R.id.fine_course_item_honor, "field 'mFineCourseItemHonor'", TextView.class);
    target.mFineCourseItemTitle = Utils.findRequiredViewAsType(source, R.id.fine_course_item_title, "field 'mFineCourseItemTitle'", TextView.class);
    target.mFineCourseItemPlayCount = Utils.findRequiredViewAsType(source, R.id.fine_course_item_play_count, "field 'mFineCourseItemPlayCount'", TextView.class);
    target.mFineCourseItemTime = Utils.findRequiredViewAsType(source, R.id.fine_course_item_time, "field 'mFineCourseItemTime'", TextView.class);
    target.mFineCourseItemPraiseCount = Utils.findRequiredViewAsType(source, R.id.fine_course_item_praise_count, "field 'mFineCourseItemPraiseCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, so each binding can be unbound only once.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFineCourseItemBg = null;
    target.mVipIv = null;
    target.mAutherIv = null;
    target.mFineCourseItemHead = null;
    target.mFineCourseItemName = null;
    target.mFineCourseItemHonor = null;
    target.mFineCourseItemTitle = null;
    target.mFineCourseItemPlayCount = null;
    target.mFineCourseItemTime = null;
    target.mFineCourseItemPraiseCount = null;

    this.target = null;
  }
}
