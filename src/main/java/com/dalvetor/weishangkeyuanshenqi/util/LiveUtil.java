/*
 * Opens a live room from a room mark or a full address, shows a toast for empty input, and then
 * sends two broadcasts so that waiting screens drop their loading layer.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 进入直播间: 直播间是网页 (与首页直播预览一样, 地址为 https://h5.shop.example/ 加房间标识, 或已是完整地址),
 * 在应用内浏览器中打开; 打开后发出 Into_OnLiveWatch 与 into_hide_yun_live_loading 广播, 让等待中的页面收起加载层.
 */
public class LiveUtil {
    /**
     * context shows the toast and sends the broadcasts, while activity starts the browser screen.
     */
    private final Context context;
    private final Activity activity;

    public LiveUtil(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** roomMark: 房间标识或直播间地址; isAnchor 不改变打开方式 */
    public void startIntoLiveActivity(String roomMark, boolean isAnchor) {
        if (TextUtils.isEmpty(roomMark)) {
            ToastUtil.showToast(context, "直播间不存在");
            return;
        }
        // A leading "/" is dropped so the base, which ends in "/", is not followed by a second
        // one: "/abc" and "abc" give the same address.
        String url = roomMark.contains("http") ? roomMark
                : "https://h5.shop.example/" + (roomMark.startsWith("/") ? roomMark.substring(1) : roomMark);
        CommUtils.StartActivityForKSY(activity, url);
        context.sendBroadcast(new Intent("Into_OnLiveWatch"));
        context.sendBroadcast(new Intent("into_hide_yun_live_loading"));
    }
}
