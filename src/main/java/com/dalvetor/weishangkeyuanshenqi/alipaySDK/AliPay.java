package com.dalvetor.weishangkeyuanshenqi.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.dalvetor.weishangkeyuanshenqi.util.ToastUtil;

/**
 * 支付宝支付. 调用方先把订单写进偏好 (ali_pay_info, ali_pay_type, ali_subject, ali_body, ali_price).
 * 本应用没有接入支付宝客户端 (视为未安装), 所以支付总是以 "未支付" 结束: 提示用户, 发出支付失败的
 * 通知 android.tutor.details.pay.fail, 返回 false; 不发出任何支付成功的通知, 会员与订单状态都不改变.
 */
public class AliPay {

    private Context mContext;
    private View mParent;
    private Activity mActivity;
    private Handler mHandler;

    public AliPay(Context context, View parent, Activity activity, Handler handler) {
        this.mContext = context;
        this.mParent = parent;
        this.mActivity = activity;
        this.mHandler = handler;
    }

    /** 发起 payType 类的支付; 返回是否已支付 (总是 false) */
    public boolean get_alipay_account(String payType) {
        ToastUtil.showToast(mContext, "未安装支付宝，支付未完成");
        mContext.sendBroadcast(new Intent("android.tutor.details.pay.fail"));
        return false;
    }
}
