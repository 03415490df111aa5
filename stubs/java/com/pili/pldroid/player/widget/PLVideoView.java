// Stand-in for the Pili player's PLVideoView (PLDroidPlayer), written for this app from its callers (not the SDK's code).
// A SurfaceView that plays a path or URL through VideoPlayback (android.media.MediaPlayer).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends SurfaceView {

    private final VideoPlayback playback = new VideoPlayback();

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                playback.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                playback.setDisplay(null);
            }
        });
    }

    /** Opens the source; onPrepared follows when it can be played. */
    public void setVideoPath(String path) {
        playback.setVideoPath(path);
    }

    /** Plays now, or as soon as the source is prepared. */
    public void start() {
        playback.start();
    }

    public void pause() {
        playback.pause();
    }

    public void stopPlayback() {
        playback.release();
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public long getCurrentPosition() {
        return playback.getCurrentPosition();
    }

    public long getDuration() {
        return playback.getDuration();
    }

    public void seekTo(long ms) {
        playback.seekTo(ms);
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        playback.preparedListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        playback.infoListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        playback.completionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        playback.bufferingListener = listener;
    }
}
