/*
 * Attaches each view field of an AddGroupAdapter.ViewHolder to its view inside an inflated row,
 * and detaches them again. The constructor finds all six views by id under the given source view
 * and assigns them to the matching holder fields. unbind nulls those same fields and then drops
 * the target, so each binding can be unbound only once.
 */
package com.dalvetor.weishangkeyuanshenqi.WecatAddFans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangkeyuanshenqi.R;

public class AddGroupAdapter$ViewHolder_ViewBinding<T extends AddGroupAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AddGroupAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is not found under
        // source or the view is not of the given class.
        target.mQrCodeIv = Utils.findRequiredViewAsType(source, R.id.qrCode_iv, "field 'mQrCodeIv'", ImageView.class);
        target.mPassTv = Utils.findRequiredViewAsType(source, R.id.pass_tv, "field 'mPassTv'", TextView.class);
        target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
        target.mManagerShow = Utils.findRequiredViewAsType(source, R.id.manager_show, "field 'mManagerShow'", RelativeLayout.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
        target.mGroupOwnerTv = Utils.findRequiredViewAsType(source, R.id.group_owner_tv, "field 'mGroupOwnerTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call stops here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mQrCodeIv = null;
        target.mPassTv = null;
        target.mDeleteTv = null;
        target.mManagerShow = null;
        target.mRootLayout = null;
        target.mGroupOwnerTv = null;

        this.target = null;
    }
}
