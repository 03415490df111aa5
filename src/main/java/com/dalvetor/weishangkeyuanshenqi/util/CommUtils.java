/*
 * Static helpers for opening screens and reading display metrics. StartActivityForKSY first lets
 * KSYCoreWebViewActivity.route claim a link, and otherwise opens the in-app browser with the link
 * expanded by fullUrl. StartLoginActivity opens the login screen in login mode, and the remaining
 * methods convert dp to pixels and read the screen size in pixels.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.weishangkeyuanshenqi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangkeyuanshenqi.activitys.LoginActivity;

/**
 * 常用的跳转与屏幕尺寸工具
 */
public class CommUtils {

    /**
     * 按 TutorFansUtil.JumpLink 的做法打开 link: 含原生界面关键字的启动该界面 (KSYCoreWebViewActivity.route),
     * 其余在应用内浏览器中打开, 不含 http 的拼在应用地址后面.
     */
    public static void StartActivityForKSY(Context context, String link) {
        // A true result means route has already started a screen for this link, so no browser is
        // opened on top of it.
        if (KSYCoreWebViewActivity.route(context, link)) {
            return;
        }
        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", KSYCoreWebViewActivity.fullUrl(link));
        context.startActivity(intent);
    }

    public static void StartLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getphonewidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getphoneheight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
