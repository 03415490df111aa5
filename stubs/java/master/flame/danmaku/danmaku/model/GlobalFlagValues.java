// Stand-in for DanmakuFlameMaster's GlobalFlagValues, written for this app from its callers (not the library's code).
// The flags a context shares with its items; nothing here reads them.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
}
