/*
 * Copies the views of one item layout into the fields of an adapter row holder, and clears them
 * again later. The constructor runs once per holder, from ButterKnife.bind in that holder's
 * constructor, and looks up every id in the inflated row. unbind reverses this and may be called
 * only once, because it nulls the stored target.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.mine;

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

public class MineVideoAdapter$ViewHolder_ViewBinding<T extends MineVideoAdapter.ViewHolder> implements Unbinder {
    /**
     * Holder whose fields are filled here. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    protected T target;

    @UiThread
    public MineVideoAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from source, so every id listed here must
        // exist in the row layout. The string names the field in that error.
        target.mTopEmptyView = Utils.findRequiredView(source, R.id.top_empty_view, "field 'mTopEmptyView'");
        // The AsType variant also casts, so the view in the layout must be a RoundImageView or a
        // subclass of it.
        target.mVideoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'mVideoBg'", RoundImageView.class);
        target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
        target.mBottomEmptyView = Utils.findRequiredView(source, R.id.bottom_empty_view, "field 'mBottomEmptyView'");
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mToastIv = Utils.findRequiredViewAsType(source, R.id.toast_iv, "field 'mToastIv'", ImageView.class);
        target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind once target has been cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopEmptyView = null;
        target.mVideoBg = null;
        target.mPraiseCount = null;
        target.mHeadImage = null;
        target.mBottomEmptyView = null;
        target.mUserName = null;
        target.mToastIv = null;
        target.mDeleteIv = null;
        target.mRootLayout = null;

        this.target = null;
    }
}
