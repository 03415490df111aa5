/*
 * Holds one lazily created MediaPlayer shared by the list rows, with pause and release helpers.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget;

import android.media.MediaPlayer;

/**
 * 一键转发列表里自动播放的视频共用的一个播放器.
 */
public class PLMediaHelp {

    /**
     * Package-visible so MediaHelp can read it without creating a player.
     */
    static MediaPlayer player;

    public static MediaPlayer getInstance() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            // Cleared so the next getInstance creates a fresh player.
            player = null;
        }
    }
}
