/*
 * Attaches each view of one short-video row to the matching field of a
 * ShortVideoAdapter.ViewHolder, and later clears those fields. The constructor looks up every view
 * by id in the given row and stops with an error if one is missing or has the wrong class. unbind
 * nulls each field and then drops the target, so calling it a second time throws.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

public class ShortVideoAdapter$ViewHolder_ViewBinding<T extends ShortVideoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, and the quoted field name goes into
    // that error message; the AsType variants also check the view's class.
    target.mTopEmptyView = Utils.findRequiredView(source, R.id.top_empty_view, "field 'mTopEmptyView'");
    target.mVideoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'mVideoBg'", RoundImageView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
    target.mBottomEmptyView = Utils.findRequiredView(source, R.id.bottom_empty_view, "field 'mBottomEmptyView'");
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the last step below sets target to null, this guard turns any repeated unbind into
    // an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopEmptyView = null;
    target.mVideoBg = null;
    target.mPraiseCount = null;
    target.mHeadImage = null;
    target.mBottomEmptyView = null;
    target.mUserName = null;

    this.target = null;
  }
}
