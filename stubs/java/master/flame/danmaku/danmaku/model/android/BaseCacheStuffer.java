// Stand-in for DanmakuFlameMaster's BaseCacheStuffer, written for this app from its callers (not the library's code).
// Measures and draws one item; its Proxy hears when an item comes on screen and when it leaves.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public abstract float measureWidth(BaseDanmaku danmaku, TextPaint paint);

    public abstract float measureHeight(BaseDanmaku danmaku, TextPaint paint);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    public static abstract class Proxy {
        /** The item is about to be drawn for the first time (e.g. load what its text shows). */
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** The item has left the screen. */
        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
