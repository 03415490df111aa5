// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory, written for this app from its callers (not the library's code).
// The Bilibili loader opens the file (or URL) and hands its InputStream on as the data source; the parser reads it.
package master.flame.danmaku.danmaku.loader.android;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** A loader for the given format, or null for a format this stand-in does not know. */
    public static ILoader create(String tag) {
        return TAG_BILI.equalsIgnoreCase(tag) ? new StreamLoader() : null;
    }

    private static class StreamLoader implements ILoader {
        private IDataSource<InputStream> source;

        @Override
        public void load(String uri) throws IllegalDataException {
            try {
                final InputStream in = uri.contains("://") ? new URL(uri).openStream() : new FileInputStream(uri);
                source = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }

                    @Override
                    public void release() {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                };
            } catch (IOException e) {
                throw new IllegalDataException("cannot open " + uri, e);
            }
        }

        @Override
        public IDataSource<?> getDataSource() {
            return source;
        }
    }
}
