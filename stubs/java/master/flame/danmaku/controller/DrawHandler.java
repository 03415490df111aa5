// Stand-in for DanmakuFlameMaster's DrawHandler, written for this app from its callers (not the library's code).
// Only its Callback is used: DanmakuView reports preparation, its clock and the items it shows through it.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {
        /** The view has taken the parser's items and can be started. */
        void prepared();

        /** Called on each step of the view's clock while it runs. */
        void updateTimer(DanmakuTimer timer);

        /** An item has come on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has been shown and has left the screen. */
        void drawingFinished();
    }
}
