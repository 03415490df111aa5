/*
 * Plays a tutorial video inside an AlertDialog. The VideoView is built and started in the
 * constructor and then set as the dialog's view, with one button that only closes it.
 */
package com.dalvetor.weishangkeyuanshenqi.helpDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.widget.VideoView;

/**
 * 播放一段分享教程视频 (videoUri, 如 android.resource://<包名>/<raw id>) 的对话框.
 */
public class NewShareHelpDialog extends AlertDialog {

    public NewShareHelpDialog(Activity activity, String videoUri) {
        super(activity);
        VideoView videoView = new VideoView(activity);
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();
        setTitle("分享教程");
        setView(videoView);
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
