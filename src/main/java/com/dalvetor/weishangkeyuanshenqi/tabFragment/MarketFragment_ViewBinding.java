/*
 * Wires MarketFragment's views when constructed and undoes the wiring in unbind. Seven fields are
 * looked up by id, and every id in CLICKS gets a debounced listener that forwards to
 * onViewClicked. create_team is both a click target and the mCreateTeam field. The listeners and
 * fields hold the fragment and its views, so unbind must run when the view goes away, and only
 * once.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.tabFragment.widget.NoticeView;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

/**
 * Binds MarketFragment's @BindView fields and sends the clicks of its 24 @OnClick views to
 * onViewClicked (written by hand in the form butterknife-compiler 8.8.1 generates).
 */
public class MarketFragment_ViewBinding<T extends MarketFragment> implements Unbinder {
  protected T target;

  /**
   * Order has no effect on behaviour, but clickViews uses the same indexes, so slot i always pairs
   * with CLICKS[i].
   */
  private static final int[] CLICKS = {R.id.add_fan_super, R.id.add_fan_passive, R.id.add_fan_initiative,
      R.id.resource_exchange, R.id.head_portraits, R.id.goods_poster, R.id.puzzatales, R.id.bg_wall,
      R.id.product_placement, R.id.lovemwmt, R.id.marketing_archives, R.id.joke_illustration,
      R.id.self_protrait, R.id.vidRhythm, R.id.rofl_video, R.id.video_watermarking, R.id.delivery_info,
      R.id.mood_diary, R.id.pictures, R.id.send_circle, R.id.material_send, R.id.live_communicate,
      R.id.distribution, R.id.create_team};

  /**
   * Kept so unbind can remove every listener it set. It is sized from CLICKS, so the two arrays
   * stay in step.
   */
  private final View[] clickViews = new View[CLICKS.length];

  @UiThread
  public MarketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mMarketNv = Utils.findRequiredViewAsType(source, R.id.market_nv, "field 'mMarketNv'", NoticeView.class);
    target.mCjjfIv = Utils.findRequiredViewAsType(source, R.id.cjjf_iv, "field 'mCjjfIv'", CircleImageView.class);
    target.mCjjf1Iv = Utils.findRequiredViewAsType(source, R.id.cjjf1_iv, "field 'mCjjf1Iv'", CircleImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.mTeamGroup = Utils.findRequiredViewAsType(source, R.id.team_group, "field 'mTeamGroup'", TextView.class);
    target.mSpdiyRightIv = Utils.findRequiredViewAsType(source, R.id.spdiy_right_iv, "field 'mSpdiyRightIv'", ImageView.class);
    target.mTxRightIv = Utils.findRequiredViewAsType(source, R.id.tx_right_iv, "field 'mTxRightIv'", ImageView.class);
    for (int i = 0; i < CLICKS.length; i++) {
      View view = Utils.findRequiredView(source, CLICKS[i], "method 'onViewClicked'");
      // create_team is the only click id that is also a field. The cast reuses the view already
      // found instead of doing a second lookup.
      if (CLICKS[i] == R.id.create_team) {
        target.mCreateTeam = Utils.castView(view, R.id.create_team, "field 'mCreateTeam'", RelativeLayout.class);
      }
      clickViews[i] = view;
      // DebouncingOnClickListener drops further clicks that arrive in the same frame, so a double
      // tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.mMarketNv = null;
    target.mCjjfIv = null;
    target.mCjjf1Iv = null;
    target.mContainer = null;
    target.mCreateTeam = null;
    target.mTeamGroup = null;
    target.mSpdiyRightIv = null;
    target.mTxRightIv = null;
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
