// Stand-in for DanmakuFlameMaster's DanmakuTimer, written for this app from its callers (not the library's code).
// The danmaku view's clock, in ms, as handed to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public void update(long ms) {
        currMillisecond = ms;
    }
}
