// Stand-in for DanmakuFlameMaster's IDanmakuView, written for this app from its callers (not the library's code).
// The view operations the app uses; DanmakuView implements them.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    void enableDanmakuDrawingCache(boolean enable);

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void seekTo(Long ms);

    void show();

    void hide();

    boolean isShown();

    void release();

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();
}
