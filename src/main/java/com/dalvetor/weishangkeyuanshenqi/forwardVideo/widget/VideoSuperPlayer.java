/*
 * Row video area: it binds the given player to its own SurfaceView, prepares the address
 * asynchronously, seeks and starts on prepare and hides the cover, and reports completion or any
 * error to the callback. close stops playback without releasing the shared player.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * 列表行里的视频播放区: 用给它的播放器在自己的 SurfaceView 上播放网址, 播放开始后隐藏封面 screen;
 * 播完或出错时告诉 VideoPlayCallbackImpl.
 */
public class VideoSuperPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onPlayFinish();
    }

    private final SurfaceView surfaceView;
    private VideoPlayCallbackImpl callback;
    /**
     * Player currently bound to this view; null after close.
     */
    private MediaPlayer player;

    public VideoSuperPlayer(Context context) {
        this(context, null);
    }

    public VideoSuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Fills the layout so the video covers the whole row area.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public void loadAndPlay(final MediaPlayer mediaPlayer, String url, final int seekTime, boolean loop, final ImageView screen) {
        player = mediaPlayer;
        setVisibility(View.VISIBLE);
        try {
            // reset returns a shared player to the idle state so a new data source can be set even
            // while it still holds an earlier video.
            player.reset();
            player.setDataSource(url);
            SurfaceHolder holder = surfaceView.getHolder();
            // Binds now if the surface already exists; otherwise the binding waits for
            // surfaceCreated.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                player.setDisplay(holder);
            } else {
                holder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder h) {
                        // One-shot: the callback removes itself and binds only if this view still
                        // uses the same player, so a later loadAndPlay or close is not overridden.
                        h.removeCallback(this);
                        if (player == mediaPlayer) {
                            mediaPlayer.setDisplay(h);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder h) {
                    }
                });
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // seekTime is in milliseconds; 0 or less starts from the beginning.
                    if (seekTime > 0) {
                        mp.seekTo(seekTime);
                    }
                    mp.start();
                    // The cover stays visible until playback has actually started.
                    screen.setVisibility(View.GONE);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onPlayFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onCloseVideo();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A bad address or wrong player state is reported through the same onCloseVideo path
            // as playback errors.
            e.printStackTrace();
            if (callback != null) {
                callback.onCloseVideo();
            }
        }
    }

    /** 停止播放 (播放器由 PLMediaHelp 释放). */
    public void close() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Dropping the reference also stops a pending surfaceCreated from binding this player.
            player = null;
        }
    }
}
