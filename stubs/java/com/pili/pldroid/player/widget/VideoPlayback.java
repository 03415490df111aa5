// Part of the stand-in for the Pili player (PLDroidPlayer), written for this app (not the SDK's code).
// The engine behind PLVideoView and PLVideoTextureView: an android.media.MediaPlayer, with the Pili listeners.
// Under Robolectric a source plays once a test registers it with ShadowMediaPlayer (addMediaInfo or a provider).
package com.pili.pldroid.player.widget;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Keeps one MediaPlayer per source: setVideoPath releases the old one, attaches the stored display
 * or surface and the volume, and prepares asynchronously. A start or seekTo made before
 * preparation is remembered and applied in onPlayerPrepared, and release resets these per-source
 * flags. Because it is backed by android.media.MediaPlayer, it cannot open RTMP streams, which the
 * SDK's player plays.
 */
class VideoPlayback extends PLMediaPlayer {

    /** Reported once per source when playback first starts (MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START). */
    private static final int INFO_RENDERING_START = 3;
    /** Reported when the source cannot be opened at all. */
    private static final int ERROR_OPEN = -1;

    OnPreparedListener preparedListener;
    OnInfoListener infoListener;
    OnCompletionListener completionListener;
    OnBufferingUpdateListener bufferingListener;
    OnErrorListener errorListener;

    private MediaPlayer player;
    private String path;
    private boolean prepared;
    private boolean startWanted;
    private boolean renderingReported;
    private long pendingSeek = -1;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private AVOptions options;
    private View bufferingIndicator;
    private SurfaceHolder holder;
    private Surface surface;

    void setVideoPath(String path) {
        release();
        this.path = path;
        player = new MediaPlayer();
        if (holder != null) {
            player.setDisplay(holder);
        } else if (surface != null) {
            player.setSurface(surface);
        }
        player.setVolume(leftVolume, rightVolume);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // MediaPlayer's own rendering-start event is consumed here. play() reports it
                // instead, once per source, when playback is first started rather than when the
                // first frame is drawn as in the SDK.
                return what == INFO_RENDERING_START || info(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(VideoPlayback.this, percent);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWanted = false;
                if (completionListener != null) {
                    completionListener.onCompletion(VideoPlayback.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(extra < 0 ? extra : what);
                return true;
            }
        });
        showIndicator(true);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("PLVideoView", "cannot open " + path, e);
            fail(ERROR_OPEN);
        }
    }

    private void onPlayerPrepared() {
        prepared = true;
        showIndicator(false);
        if (pendingSeek >= 0) {
            player.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (player != null && bufferingListener != null && !path.contains("://")) {
            bufferingListener.onBufferingUpdate(this, 100); // a local file is all there
        }
        // start-on-prepared is the only AVOptions key read here, while the SDK's player also
        // honours others, such as its decoder and prepare-timeout options.
        if (player != null && !player.isPlaying()
                && (startWanted || (options != null && options.getInteger("start-on-prepared", 0) == 1))) {
            play();
        }
    }

    private boolean info(int what, int extra) {
        if (what == MEDIA_INFO_BUFFERING_START || what == MEDIA_INFO_BUFFERING_END) {
            showIndicator(what == MEDIA_INFO_BUFFERING_START);
        }
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    private void fail(int code) {
        showIndicator(false);
        release();
        if (errorListener != null) {
            errorListener.onError(this, code);
        }
    }

    private void play() {
        startWanted = false;
        player.start();
        if (!renderingReported) {
            renderingReported = true;
            info(INFO_RENDERING_START, 0);
        }
    }

    void start() {
        if (prepared) {
            if (!player.isPlaying()) {
                play();
            }
        } else if (player != null) {
            startWanted = true;
        }
    }

    void pause() {
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    void seekTo(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
        } else {
            pendingSeek = ms;
        }
    }

    long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Stops and frees the current source. */
    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWanted = false;
        renderingReported = false;
        pendingSeek = -1;
    }

    void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    void setAVOptions(AVOptions options) {
        this.options = options;
    }

    void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    private void showIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
