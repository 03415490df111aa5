/*
 * Binds a PosterListAdapter row holder's two image fields, poster_iv and poster_vip, from the row
 * view, and fails if either id is missing or has the wrong type. unbind clears both fields and the
 * target reference.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys.poster;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

public class PosterListAdapter$ViewHolder_ViewBinding<T extends PosterListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PosterListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPosterIv = Utils.findRequiredViewAsType(source, R.id.poster_iv, "field 'mPosterIv'", ImageView.class);
    target.mPosterVip = Utils.findRequiredViewAsType(source, R.id.poster_vip, "field 'mPosterVip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPosterIv = null;
    target.mPosterVip = null;

    this.target = null;
  }
}
