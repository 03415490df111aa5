/*
 * Shows fixed help text in an AlertDialog; the single button has a null listener, so tapping it
 * just closes the dialog.
 */
package com.dalvetor.weishangkeyuanshenqi.helpDialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 微商宝发圈的使用说明.
 */
public class CircleFriendsDialog extends AlertDialog {

    public CircleFriendsDialog(Activity activity) {
        super(activity);
        setTitle("使用说明");
        setMessage("选一个十秒视频模板, 录制后保存到相册, 就能发到朋友圈.");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
