/*
 * ButterKnife-style binding for AdminVideoActivity: it assigns the tab indicator, view pager and
 * title text view from the source view, and wires the back_layout view to the activity's onClick()
 * through a debouncing listener. unbind() clears those fields and detaches the listener, and it
 * throws if the binding was already cleared.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AdminVideoActivity_ViewBinding<T extends AdminVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can remove the click listener it installed; the activity has no field for
   * this view.
   */
  private View backLayoutView;

  @UiThread
  public AdminVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.mine_video_indicator, "field 'mTabIndicator'", MagicIndicator.class);
    target.mMineVideoVp = Utils.findRequiredViewAsType(source, R.id.mine_video_vp, "field 'mMineVideoVp'", ViewPager.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // The description names the method this view serves, and is used if back_layout is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    backLayoutView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession before
    // forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabIndicator = null;
    target.mMineVideoVp = null;
    target.mTitleTv = null;

    // The listener is cleared before the reference is dropped so the view no longer holds the
    // anonymous class that refers to target.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;

    this.target = null;
  }
}
