/*
 * Binds LinePathActivity's three view fields by looking up each id in the given source view, and
 * sets them to null again in unbind.
 */
package com.dalvetor.weishangkeyuanshenqi.yunJob;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.yunJob.view.LinePathView;

public class LinePathActivity_ViewBinding<T extends LinePathActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LinePathActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.view, "field 'mPathView'", LinePathView.class);
    target.mClear = Utils.findRequiredViewAsType(source, R.id.clear1, "field 'mClear'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save1, "field 'mSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPathView = null;
    target.mClear = null;
    target.mSave = null;

    this.target = null;
  }
}
