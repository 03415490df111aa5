/*
 * Butter Knife binding for TestTrainFragment. The constructor looks up the indicator, pager and
 * title layout by id and assigns them to the fragment, throwing on a missing or mistyped view.
 * unbind nulls the three fields and the target, and throws if it is called again.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TestTrainFragment_ViewBinding<T extends TestTrainFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TestTrainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTrainIndicator = Utils.findRequiredViewAsType(source, R.id.train_indicator, "field 'mTrainIndicator'", MagicIndicator.class);
    target.mTrainVp = Utils.findRequiredViewAsType(source, R.id.train_vp, "field 'mTrainVp'", ViewPager.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTrainIndicator = null;
    target.mTrainVp = null;
    target.mTitleLayout = null;

    this.target = null;
  }
}
