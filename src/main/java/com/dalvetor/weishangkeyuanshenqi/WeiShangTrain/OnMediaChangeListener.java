package com.dalvetor.weishangkeyuanshenqi.WeiShangTrain;

/**
 * Told by MediaServiceCopy when its player starts, pauses, stops or finishes a part.
 */
public interface OnMediaChangeListener {
    void onMediaPlay();

    void onMediaPause();

    void onMediaStop();

    void onMediaCompletion();
}
