/*
 * Binds the fine-course fragment's layout. The constructor looks up the required list view and
 * nested scroll view by id and stores them in the fragment's fields. unbind nulls both fields and
 * the target, and it throws if called a second time.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.ui.MyListViewForScrollview;

public class FineCourseFragment_ViewBinding<T extends FineCourseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FineCourseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws IllegalStateException here, at bind time.
    target.mFineCourseLv = Utils.findRequiredViewAsType(source, R.id.fine_course_lv, "field 'mFineCourseLv'", MyListViewForScrollview.class);
    target.mFineCourseNsv = Utils.findRequiredViewAsType(source, R.id.fine_course_nsv, "field 'mFineCourseNsv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFineCourseLv = null;
    target.mFineCourseNsv = null;

    this.target = null;
  }
}
