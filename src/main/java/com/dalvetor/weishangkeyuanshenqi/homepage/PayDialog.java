/*
 * Every click first dismisses the dialog, and only the pay_dialog_vip button goes further. Users
 * with MainActivity.isLogin false are sent to login. Logged-in users are sent to the stored
 * pay_url, or see a toast when it is empty.
 */
package com.dalvetor.weishangkeyuanshenqi.homepage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.activitys.MainActivity;
import com.dalvetor.weishangkeyuanshenqi.util.CommUtils;
import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;

/**
 * "该内容仅限会员" 提示框. 开通会员: 未登录先去登录; 已登录打开会员支付页 (偏好 pay_url).
 * 本对话框不改变会员状态 (isPay), 是否付费只由服务端的用户信息决定.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public PayDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_dialog);
        findViewById(R.id.pay_dialog_vip).setOnClickListener(this);
        findViewById(R.id.pay_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check means the cancel button needs no branch of its own.
        dismiss();
        if (v.getId() != R.id.pay_dialog_vip) {
            return;
        }
        if (!MainActivity.isLogin) {
            CommUtils.StartLoginActivity(mContext);
            return;
        }
        // pay_url is read at click time, so a value saved after the dialog was built is still
        // used.
        String pay_url = PreferenceManager.getDefaultSharedPreferences(mContext).getString("pay_url", "");
        if (TextUtils.isEmpty(pay_url)) {
            ToastUtil.showToast(mContext, "支付未完成");
        } else {
            // The non-empty pay_url is handed to CommUtils.StartActivityForKSY as is.
            CommUtils.StartActivityForKSY(mContext, pay_url);
        }
    }
}
