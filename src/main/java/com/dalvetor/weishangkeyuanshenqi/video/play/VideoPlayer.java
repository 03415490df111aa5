/*
 * Player view that stacks a PLVideoView, a title line at the top and a play/pause button at the
 * bottom left in one FrameLayout. The button's selected state mirrors playback. It is set on
 * prepare, cleared on completion and by pause(), and after each tap it matches whatever the player
 * reports. Owners call play to start, pause from their own onPause, and release when they are
 * done.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weishangkeyuanshenqi.R;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * 带控制条的播放器视图: 视频 (PLVideoView) 上一个播放/暂停键和标题. play(路径, 标题) 开始播放,
 * 点播放键暂停或继续, 播完回到 "播放".
 */
public class VideoPlayer extends FrameLayout {

    private final PLVideoView videoView;
    private final ImageView playPause;
    private final TextView title;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque black shows wherever the video does not fill the view.
        setBackgroundColor(0xFF000000);
        videoView = new PLVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Children are added in the order video, title, button, and FrameLayout draws later
        // children on top, so the title and button overlay the video.
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(20, 20, 20, 20);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playPause = new ImageView(context);
        playPause.setId(R.id.mn_iv_play_pause);
        playPause.setImageResource(R.drawable.play_pause);
        playPause.setContentDescription("播放");
        // Converts 48 dp to pixels, so at density 2.0 the button is 96 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(playPause, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT));
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                // Reads the player state after the toggle instead of flipping the flag, so the
                // icon follows what the player actually reports.
                playPause.setSelected(videoView.isPlaying());
            }
        });
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                playPause.setSelected(true);
            }
        });
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                playPause.setSelected(false);
            }
        });
    }

    /**
     * Sets the path and starts at once; the button becomes selected only when the prepared
     * callback fires.
     */
    public void play(String path, String videoTitle) {
        title.setText(videoTitle);
        videoView.setVideoPath(path);
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Clears the selection directly, since no listener here reports a pause.
     */
    public void pause() {
        videoView.pause();
        playPause.setSelected(false);
    }

    /**
     * Stops playback, and is called from the owning activities' onDestroy.
     */
    public void release() {
        videoView.stopPlayback();
    }
}
