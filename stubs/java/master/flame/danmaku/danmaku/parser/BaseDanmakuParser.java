// Stand-in for DanmakuFlameMaster's BaseDanmakuParser, written for this app from its callers (not the library's code).
// A subclass reads mDataSource in parse() and builds its items with mContext.mDanmakuFactory.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    /** Set by DanmakuView.prepare before parse() runs. */
    protected DanmakuContext mContext;
    /** The clock of the view that shows the items; set by DanmakuView.prepare. */
    protected DanmakuTimer mTimer;
    private Danmakus mDanmakus;
    private final IDisplayer mDisp = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        mDanmakus = null;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /** The parsed items; parse() runs once, then its source is released. */
    public Danmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
            if (mDanmakus == null) {
                mDanmakus = new Danmakus();
            }
            if (mDataSource != null) {
                mDataSource.release();
            }
        }
        return mDanmakus;
    }

    protected abstract Danmakus parse();
}
