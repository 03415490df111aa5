// Stand-in for DanmakuFlameMaster's ILoader, written for this app from its callers (not the library's code).
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

    /** Opens the danmaku file at uri (a path, or a URL with a scheme). */
    void load(String uri) throws IllegalDataException;

    /** What load() opened, or null before a load succeeded. */
    IDataSource<?> getDataSource();
}
