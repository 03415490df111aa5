// Stand-in for DanmakuFlameMaster's IDataSource, written for this app from its callers (not the library's code).
// The Bilibili loader's source gives an InputStream over the danmaku XML.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();

    void release();
}
