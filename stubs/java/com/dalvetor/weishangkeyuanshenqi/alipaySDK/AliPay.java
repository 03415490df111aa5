package com.dalvetor.weishangkeyuanshenqi.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

/**
 * Stand-in for the app's Alipay payment class, written for this app from its callers (Alipay's SDK
 * and the app's wrapper of it cannot be had here). It answers "not installed", so nothing is ever
 * paid: get_alipay_account tells the user so and sends "android.tutor.details.pay.fail"; it never
 * sends the pay-success broadcast.
 */
public class AliPay {

    private final Context mContext;

    public AliPay(Context context, View parent, Activity activity, Handler handler) {
        this.mContext = context;
    }

    public void get_alipay_account(String type) {
        Toast.makeText(mContext, "未安装支付宝，无法支付", Toast.LENGTH_SHORT).show();
        mContext.sendBroadcast(new Intent("android.tutor.details.pay.fail"));
    }
}
