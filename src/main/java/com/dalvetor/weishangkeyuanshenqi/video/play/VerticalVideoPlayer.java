/*
 * Portrait full-screen variant of VideoPlayer that adds no behaviour, since both constructors pass
 * straight to the parent.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖屏全屏的播放器视图: 与 VideoPlayer 相同, 占满整个页面
 */
public class VerticalVideoPlayer extends VideoPlayer {

    public VerticalVideoPlayer(Context context) {
        super(context);
    }

    public VerticalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
