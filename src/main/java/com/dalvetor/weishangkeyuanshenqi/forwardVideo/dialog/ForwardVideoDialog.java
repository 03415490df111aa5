/*
 * Help dialog with three fixed steps and a single button that only closes it.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 一键转发页的使用说明.
 */
public class ForwardVideoDialog extends AlertDialog {

    public ForwardVideoDialog(Context context) {
        super(context);
        setTitle("使用说明");
        setMessage("1. 点击\"改写水印\"填写你的水印文字;\n2. 点击\"一键转发\", 视频下载并加上水印后保存到相册;\n3. 在微信里选择视频发送或发朋友圈.");
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
