/*
 * Binds four views of a PosterFragment by resource id and later clears them. The constructor looks
 * up each view inside the given source view and assigns it to the matching fragment field. unbind
 * then nulls those same fields and the kept target. A second unbind call therefore finds no target
 * and throws.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;

import com.dalvetor.weishangkeyuanshenqi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangkeyuanshenqi.view.MyScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

/**
 * ButterKnife binding of PosterFragment, written by hand in the form of the generated ones (the annotation
 * processor does not run in this build).
 */
public class PosterFragment_ViewBinding<T extends PosterFragment> implements Unbinder {
  /**
   * The fragment whose fields were filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public PosterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.mPosterGv = Utils.findRequiredViewAsType(source, R.id.poster_gv, "field 'mPosterGv'", MyGridViewForScrollview.class);
    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.poster_empty, "field 'mEmptyIv'", RelativeLayout.class);
    target.mPosterRefresh = Utils.findRequiredViewAsType(source, R.id.poster_refresh, "field 'mPosterRefresh'", SwipeRefreshLayout.class);
    target.mPosterNsv = Utils.findRequiredViewAsType(source, R.id.poster_sv, "field 'mPosterNsv'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPosterGv = null;
    target.mEmptyIv = null;
    target.mPosterRefresh = null;
    target.mPosterNsv = null;

    this.target = null;
  }
}
