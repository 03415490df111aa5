/*
 * Sets up a danmaku context and, when a view is given, prepares that view with an empty source and
 * starts it as soon as preparation finishes; later addDanmu calls inject live items that scroll
 * right to left.
 */
package com.dalvetor.weishangkeyuanshenqi.danmu;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Live-style danmaku on a danmaku view: the view is prepared empty and started at once, and each
 * addDanmu(avatar, name, content) shows "name：content" scrolling from now on.
 */
public class DanmuControl {

    private final Context mContext;
    private final IDanmakuView mDanmakuView;
    private final DanmakuContext mDanmakuContext;

    public DanmuControl(Context context, IDanmakuView danmakuView) {
        this.mContext = context;
        this.mDanmakuView = danmakuView;
        // At most 3 lines of right-to-left scrolling items are shown at once.
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 3);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style of width 3, no merging of identical texts, and a spanned-text cache stuffer
        // with no proxy.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                .setMaximumLines(maxLines);
        // Without a view the context is built but nothing is prepared; addDanmu then does nothing.
        if (mDanmakuView == null) {
            return;
        }
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback may start only once preparation has finished, so start is called from
                // this callback.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                // An empty set: nothing is preloaded, and every item comes from addDanmu.
                return new Danmakus();
            }
        }, mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    /** avatarUrl is not drawn by this plain view; the name leads the text. */
    public void addDanmu(String avatarUrl, String name, String content) {
        if (mDanmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = name + "：" + content;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = true;
        // Scheduled 500 ms after the view's current time so the item enters just after being
        // added.
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        // 14dp in pixels, e.g. 42px at density 3.0.
        danmaku.textSize = 14 * mContext.getResources().getDisplayMetrics().density;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }
}
