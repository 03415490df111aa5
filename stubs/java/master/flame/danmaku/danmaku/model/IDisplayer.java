// Stand-in for DanmakuFlameMaster's IDisplayer, written for this app from its callers (not the library's code).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    /** Style with an outline round the text; its value is the outline width. */
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
