/*
 * Attaches each view of one short-video row to the matching field of a
 * ShortVideoRVAdapter.ViewHolder, and later clears them. This covers the six fields of the plain
 * list row plus the mine label, play icon, root layout, submission hint and delete icon. The
 * constructor fails at once if any id is missing from the row or resolves to the wrong class.
 * unbind nulls all eleven fields and then the target, so a second unbind call throws.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.bottomAD.RoundImageView;
import com.dalvetor.weishangkeyuanshenqi.ui.CircleImageView;

public class ShortVideoRVAdapter$ViewHolder_ViewBinding<T extends ShortVideoRVAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoRVAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source, and the quoted field name identifies the
    // view in that error.
    target.mTopEmptyView = Utils.findRequiredView(source, R.id.top_empty_view, "field 'mTopEmptyView'");
    target.mVideoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'mVideoBg'", RoundImageView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
    target.mBottomEmptyView = Utils.findRequiredView(source, R.id.bottom_empty_view, "field 'mBottomEmptyView'");
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    // From here on the fields exist only in the RecyclerView holder, so short_video_item must
    // contain these ids as well.
    target.mMineVideo = Utils.findRequiredViewAsType(source, R.id.mine_video_tv, "field 'mMineVideo'", TextView.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mToastIv = Utils.findRequiredViewAsType(source, R.id.toast_iv, "field 'mToastIv'", ImageView.class);
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of this method, so this check rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopEmptyView = null;
    target.mVideoBg = null;
    target.mPraiseCount = null;
    target.mHeadImage = null;
    target.mBottomEmptyView = null;
    target.mUserName = null;
    target.mMineVideo = null;
    target.mPlayIcon = null;
    target.mRootLayout = null;
    target.mToastIv = null;
    target.mDeleteIv = null;

    this.target = null;
  }
}
