// Stand-in for DanmakuFlameMaster's BaseDanmaku, written for this app from its callers (not the library's code).
// One comment: its text, when it comes on screen (ms from the start of the video) and how it looks.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left (Bilibili mode 1). */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stands still at the top (Bilibili mode 5). */
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public long time;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    /** The context's shared flags (DanmakuContext.mGlobalFlagValues). */
    public GlobalFlagValues flags;
    private DanmakuTimer timer;

    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The clock of the view that shows this item. */
    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }
}
