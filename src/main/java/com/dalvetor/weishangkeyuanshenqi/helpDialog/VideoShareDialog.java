/*
 * Shows a dialog that plays a video from a path, muted and restarting each time it finishes, with
 * cancel, save and share buttons. onCreate wires the buttons and hands the path to the VideoView,
 * whose prepared, error and completion callbacks come back to this class. The save and cancel
 * buttons only dismiss. Share also dismisses, then passes the path as a file URI to a
 * NewShareAction. delayToShare waits one second, then opens a platform through SkipToPlatform and
 * dismisses.
 */
package com.dalvetor.weishangkeyuanshenqi.helpDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.dalvetor.weishangkeyuanshenqi.shareAction.NewShareAction;
import com.dalvetor.weishangkeyuanshenqi.shareAction.SkipToPlatform;

import java.io.File;

public class VideoShareDialog extends Dialog implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnClickListener, MediaPlayer.OnCompletionListener {
    private Context context;
    private VideoView videoView;
    private String url;
    private Button btn_cancel;
    private Button btn_saveVideo;
    private Button btnShare;
    private SkipToPlatform skipToPlatform;
    private String forward_water;
    private int position;
    private NewShareAction newShareAction;

    /**
     * The only constructor that applies a theme; the others use the default dialog theme.
     */
    public VideoShareDialog(Context context, int themeResId, String url, NewShareAction newShareAction) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        this.newShareAction = newShareAction;
        Window dialogWindow = getWindow();
        // A color of 0 is transparent, so the default dialog background does not show around the
        // layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    /**
     * This constructor and the four-argument one leave newShareAction null, so the share button
     * makes one from the dialog's activity.
     */
    public VideoShareDialog(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    public VideoShareDialog(Context context, String videoPath, NewShareAction newShareAction) {
        super(context);
        this.context = context;
        this.url = videoPath;
        this.newShareAction = newShareAction;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    public VideoShareDialog(Context context, String path, String forward_water, int position) {
        super(context);
        this.context = context;
        this.position = position;
        this.forward_water = forward_water;
        this.url = path;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_share_dialog);
        // skipToPlatform is created only here, so delayToShare depends on onCreate having run
        // before it is called.
        skipToPlatform = new SkipToPlatform();
        videoView = (VideoView) findViewById(R.id.video_view);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_saveVideo = (Button) findViewById(R.id.btn_saveVideo);
        btnShare = (Button) findViewById(R.id.btn_share);
        initOnclick();
        // The VideoView prepares the path asynchronously and reports back through onPrepared or
        // onError once the listeners below are set.
        videoView.setVideoPath(url);
        // A VideoView draws on a surface that sits behind its window by default, so it is raised
        // on top to stay visible inside the dialog.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Volume 0 on both channels mutes the video; start runs only once the player is prepared,
        // so it never starts an unprepared player.
        mediaPlayer.setVolume(0, 0);
        videoView.start();

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Toast.makeText(context, "加载失败！", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so onCompletion does not reload and restart
        // the same path.
        return true;
    }

    public void initOnclick() {
        btn_saveVideo.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_saveVideo:
                dismiss();

                break;
            case R.id.btn_share:
                dismiss();
                // A share action is built from context only when none was passed in and context is
                // an Activity; if neither holds, sharing is skipped after the dialog closes.
                if (newShareAction == null && context instanceof Activity) {
                    newShareAction = new NewShareAction(context, (Activity) context);
                }
                if (newShareAction != null) {
                    // Uri.fromFile treats url as a local file path, so this path must name a file
                    // on the device; the fixed string names the target activity component for the
                    // share.
                    newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(url)));
                }

                break;
            case R.id.btn_cancel:
                dismiss();
                break;

        }

    }

    public void delayToShare(final String platform) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the runnable then runs there after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task is never cancelled, so toPlatform still runs, and dismiss is
                // called again, even if the dialog was closed during the wait.
                skipToPlatform.toPlatform(platform, context);
                dismiss();
            }
        }, 1000);


    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Setting the same path again reloads the video, which passes through onPrepared once
        // more, so every finish leads to a muted restart and playback loops.
        videoView.setVideoPath(url);
        videoView.start();
    }
}
