/*
 * Maps a known platform name to its package, or uses the argument itself as the package, and
 * starts that app's launch activity in a new task. A package with no launch intent shows a toast.
 */
package com.dalvetor.weishangkeyuanshenqi.shareAction;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 打开分享平台的应用 (分享前先保存好文件, 再跳到该应用里发出去).
 * platform 是平台名 (Wechat, WechatMoments, QQ, QZone, SinaWeibo), 也可直接给应用包名; 没装时提示.
 */
public class SkipToPlatform {

    public void toPlatform(String platform, Context context) {
        String pkg = platform;
        if ("Wechat".equals(platform) || "WechatMoments".equals(platform)) {
            pkg = "com.tencent.mm";
        } else if ("QQ".equals(platform)) {
            pkg = "com.tencent.mobileqq";
        } else if ("QZone".equals(platform)) {
            pkg = "com.qzone";
        } else if ("SinaWeibo".equals(platform)) {
            pkg = "com.sina.weibo";
        }
        // A null platform leaves pkg null, so the package manager is not queried and the toast is
        // shown.
        Intent intent = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Toast.makeText(context, "没有安装该应用", Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets this start the app from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
