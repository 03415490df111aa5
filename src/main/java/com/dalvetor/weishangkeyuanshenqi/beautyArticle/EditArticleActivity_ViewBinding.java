/*
 * Connects an EditArticleActivity's view fields to views in a given layout and clears them later.
 * The constructor looks up nine views by resource id in source and assigns them straight to the
 * target's fields, so those fields must be accessible from this package. unbind sets the same nine
 * fields to null and drops the target, after which a second unbind throws.
 */
package com.dalvetor.weishangkeyuanshenqi.beautyArticle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

public class EditArticleActivity_ViewBinding<T extends EditArticleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditArticleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if a view is missing or has a different
    // class, and the quoted field description goes into that error message.
    target.articleList = Utils.findRequiredViewAsType(source, R.id.article_list, "field 'articleList'", RecyclerView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    target.submite = Utils.findRequiredViewAsType(source, R.id.ib_sub, "field 'submite'", ImageButton.class);
    target.tv_article_title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tv_article_title'", TextView.class);
    target.tv_number_creat = Utils.findRequiredViewAsType(source, R.id.tv_number_creat, "field 'tv_number_creat'", TextView.class);
    target.tv_time_creat = Utils.findRequiredViewAsType(source, R.id.tv_time_creat, "field 'tv_time_creat'", TextView.class);
    // The id ll_numberTotal fills the field ll_number_creat and is cast to RelativeLayout, so the
    // layout's view with that id must be a RelativeLayout.
    target.ll_number_creat = Utils.findRequiredViewAsType(source, R.id.ll_numberTotal, "field 'll_number_creat'", RelativeLayout.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.loading_video = Utils.findRequiredViewAsType(source, R.id.loading_video, "field 'loading_video'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleList = null;
    target.iv_finish = null;
    target.submite = null;
    target.tv_article_title = null;
    target.tv_number_creat = null;
    target.tv_time_creat = null;
    target.ll_number_creat = null;
    target.ll_title = null;
    target.loading_video = null;

    this.target = null;
  }
}
