// Stand-in for the Pili player's PLVideoTextureView (PLDroidPlayer), written for this app from its callers (not the SDK's code).
// A TextureView that plays a path or URL through VideoPlayback (android.media.MediaPlayer).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Forwards each call and listener to one VideoPlayback, and gives it a Surface made from the
 * texture once that exists, clearing it when the texture is destroyed so that a player opened
 * later picks up whichever is current. Because it plays through android.media.MediaPlayer, it
 * cannot open RTMP streams, which the SDK's player plays.
 */
public class PLVideoTextureView extends TextureView {

    private final VideoPlayback playback = new VideoPlayback();

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                playback.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                playback.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** Opens the source; the indicator shows until it is prepared. */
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

    public void setVolume(float left, float right) {
        playback.setVolume(left, right);
    }

    public void setAVOptions(AVOptions options) {
        playback.setAVOptions(options);
    }

    /** Shown while the source opens or buffers; null for none. */
    public void setBufferingIndicator(View indicator) {
        playback.setBufferingIndicator(indicator);
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        playback.infoListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        playback.errorListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        playback.completionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        playback.bufferingListener = listener;
    }
}
