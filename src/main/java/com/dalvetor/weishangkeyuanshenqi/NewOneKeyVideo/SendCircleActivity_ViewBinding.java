// Generated code from Butter Knife. Do not modify!
package com.dalvetor.weishangkeyuanshenqi.NewOneKeyVideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dalvetor.weishangkeyuanshenqi.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires the back and help views of a SendCircleActivity to its onViewClicked, which receives the
 * clicked view; unbind removes the listeners.
 */
public class SendCircleActivity_ViewBinding<T extends SendCircleActivity> implements Unbinder {
  protected T target;

  /**
   * The bound views are kept only so unbind can clear their listeners.
   */
  private View viewBackLayout;

  private View viewSendCircleHelp;

  @UiThread
  public SendCircleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the string names the binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onViewClicked'");
    viewBackLayout = view;
    // DebouncingOnClickListener drops further clicks until it resets on the main thread, so a
    // quick double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_circle_help, "method 'onViewClicked'");
    viewSendCircleHelp = view;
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
    // target is set to null below, so a second unbind throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    viewBackLayout.setOnClickListener(null);
    viewBackLayout = null;
    viewSendCircleHelp.setOnClickListener(null);
    viewSendCircleHelp = null;

    this.target = null;
  }
}
