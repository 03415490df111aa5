/*
 * The constructor looks up each view by id in source and stores it in the target's field, failing
 * when a view is missing or of the wrong type. unbind nulls those fields and drops the target, so
 * calling it a second time throws.
 */
package com.dalvetor.weishangkeyuanshenqi.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.video.play.MarqueeTextView;
import master.flame.danmaku.ui.widget.DanmakuView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Written by hand in the form ButterKnife generates (its annotation processor is not run): binds
 * the four views of VoicePlayDanmuActivity's layout that it annotates to its fields.
 */
public class VoicePlayDanmuActivity_ViewBinding<T extends VoicePlayDanmuActivity> implements Unbinder {
  /**
   * Null after unbind; this is how a cleared binding is recognised.
   */
  protected T target;

  @UiThread
  public VoicePlayDanmuActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string names the field in the exception ButterKnife throws when the id is
    // missing or the type does not match.
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", MarqueeTextView.class);
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDanmakuView = null;
    target.tvTitle = null;
    target.mCloseDanmu = null;
    target.image_back = null;

    this.target = null;
  }
}
