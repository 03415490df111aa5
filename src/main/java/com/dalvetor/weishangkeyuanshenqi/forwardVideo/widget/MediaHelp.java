/*
 * Pauses the shared list player when leaving a screen and resumes it on return, but only if this
 * class paused it.
 */
package com.dalvetor.weishangkeyuanshenqi.forwardVideo.widget;

import android.media.MediaPlayer;

/**
 * 列表中正在播放的视频共用的播放器 (PLMediaHelp 的): 离开界面时暂停, 回来时继续 (只继续由 pause 暂停的).
 */
public class MediaHelp {

    /**
     * Keeps resume from starting a player the user had paused; resume clears it every time.
     */
    private static boolean pausedByUs = false;

    public static void pause() {
        MediaPlayer player = PLMediaHelp.player;
        if (player != null && player.isPlaying()) {
            player.pause();
            pausedByUs = true;
        }
    }

    public static void resume() {
        MediaPlayer player = PLMediaHelp.player;
        if (player != null && pausedByUs) {
            player.start();
        }
        pausedByUs = false;
    }
}
