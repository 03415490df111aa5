package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.text.Spanned;
import android.text.style.ImageSpan;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The danmaku view's drawing proxy: before an item is drawn the view is asked to redraw (so a
 * newly prepared item shows at once); when an item leaves the screen the image spans in its text
 * (if any) are dropped so their bitmaps can be freed.
 */
public class DanamakuAdapter extends BaseCacheStuffer.Proxy {

    private final DanmakuView mDanmakuView;

    public DanamakuAdapter(DanmakuView danmakuView) {
        this.mDanmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (mDanmakuView != null && !fromWorkerThread) {
            mDanmakuView.invalidate();
        }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        if (danmaku.text instanceof Spanned && ((Spanned) danmaku.text).getSpans(0, danmaku.text.length(), ImageSpan.class).length > 0) {
            danmaku.text = danmaku.text.toString();
        }
    }
}
