package com.dalvetor.weishangkeyuanshenqi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;

/**
 * 进入直播间: 用应用内浏览器打开直播间地址, 打开后通知云工作页收起 "正在进入" 的遮罩
 */
public class LiveUtil {

    private Context mContext;
    private Activity mActivity;

    public LiveUtil(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void startIntoLiveActivity(String roomUrl, boolean isOwner) {
        if (TextUtils.isEmpty(roomUrl)) {
            ToastUtil.showToast(mContext, "直播间暂未开放");
        } else {
            Intent intent = new Intent(mActivity, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", roomUrl);
            mActivity.startActivity(intent);
        }
        mContext.sendBroadcast(new Intent("into_hide_yun_live_loading"));
    }
}
