// Stand-in for DanmakuFlameMaster's DanmakuView, written for this app from its callers (not the library's code).
// A plain View: it keeps the parser's items plus the ones added, runs its own clock from start()/seekTo() (held by pause())
// (stepping every 100 ms on the main looper), puts each item on screen for about 4 s from its time in
// one of the context's rows, and draws those items as text, scrolling ones moving right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private static final long STEP_MS = 100;
    /**
     * Every item gets this span here, with scrolling ones scaled by the speed factor. In the
     * library each item carries its own duration.
     */
    private static final long SHOW_MS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** All items, ordered by time. */
    private final List<BaseDanmaku> items = new ArrayList<>();
    /** Items on screen, with their row. */
    private final Map<BaseDanmaku, Integer> onScreen = new LinkedHashMap<>();
    /** Items whose time has come since the last start or seek (shown or dropped). */
    private final Set<BaseDanmaku> reached = new HashSet<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean finished;
    private long baseTime;
    private long baseUptime;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private final Runnable notifyPrepared = new Runnable() {
        @Override
        public void run() {
            if (prepared && callback != null) {
                callback.prepared();
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Items are drawn straight from their text; there is no cache to turn on. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Takes the parser's items; callback.prepared() follows on the main looper. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config != null ? config : DanmakuContext.create();
        clearScreen();
        items.clear();
        // Parsing runs here on the caller's thread, and prepared() is posted to the main looper.
        // The library's DanmakuView parses on its own draw thread and calls prepared() from that
        // thread.
        if (parser != null) {
            parser.setConfig(this.config).setTimer(timer);
            for (BaseDanmaku item : parser.getDanmakus().getItems()) {
                addDanmaku(item);
            }
        }
        prepared = true;
        handler.post(notifyPrepared);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /** Starts the clock at 0. */
    @Override
    public void start() {
        started = true;
        paused = false;
        seekTo(0L);
        handler.removeCallbacks(step);
        handler.post(step);
    }

    /** Stops the clock where it is; resume() goes on from there. */
    public void pause() {
        if (started) {
            baseTime = getCurrentTime();
            started = false;
            paused = true;
            handler.removeCallbacks(step);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            started = true;
            baseUptime = SystemClock.uptimeMillis();
            handler.removeCallbacks(step);
            handler.post(step);
        }
    }

    @Override
    public void seekTo(Long ms) {
        baseTime = ms;
        baseUptime = SystemClock.uptimeMillis();
        clearScreen();
        finished = false;
        invalidate();
    }

    /**
     * In this stub show and hide change the view's visibility, so isShown is View's own check. In
     * the library they only turn danmaku drawing on and off.
     */
    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        started = false;
        paused = false;
        prepared = false;
        handler.removeCallbacks(step);
        handler.removeCallbacks(notifyPrepared);
        clearScreen();
        items.clear();
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        int at = items.size();
        while (at > 0 && items.get(at - 1).time > item.time) {
            at--;
        }
        items.add(at, item);
    }

    @Override
    public long getCurrentTime() {
        return started ? baseTime + SystemClock.uptimeMillis() - baseUptime : baseTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(step);
            handler.post(step);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    private long duration(BaseDanmaku item) {
        // A larger factor shortens the time here, so scrolling items move faster: factor 2 gives
        // 4000 / 2 = 2000 ms. DanmakuFlameMaster multiplies the scroll duration by the factor, so
        // there a larger factor makes them slower.
        if (item.getType() == BaseDanmaku.TYPE_SCROLL_RL && config.getScrollSpeedFactor() > 0) {
            return (long) (SHOW_MS / config.getScrollSpeedFactor());
        }
        return SHOW_MS;
    }

    private void clearScreen() {
        BaseCacheStuffer.Proxy proxy = config.getCacheProxy();
        for (BaseDanmaku item : onScreen.keySet()) {
            if (proxy != null) {
                proxy.releaseResource(item);
            }
        }
        onScreen.clear();
        reached.clear();
    }

    private void step() {
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        BaseCacheStuffer.Proxy proxy = config.getCacheProxy();
        Iterator<BaseDanmaku> it = onScreen.keySet().iterator();
        while (it.hasNext()) {
            BaseDanmaku item = it.next();
            if (now < item.time || now >= item.time + duration(item)) {
                it.remove();
                if (proxy != null) {
                    proxy.releaseResource(item);
                }
            }
        }
        long end = 0;
        for (BaseDanmaku item : new ArrayList<>(items)) {
            end = Math.max(end, item.time + duration(item));
            if (item.time > now || now >= item.time + duration(item) || !reached.add(item)) {
                continue;
            }
            int row = freeRow(item);
            if (row < 0) {
                continue;
            }
            onScreen.put(item, row);
            if (proxy != null) {
                proxy.prepareDrawing(item, false);
            }
            if (callback != null) {
                callback.danmakuShown(item);
            }
        }
        if (!items.isEmpty() && onScreen.isEmpty() && now >= end) {
            if (!finished && callback != null) {
                callback.drawingFinished();
            }
            finished = true;
        } else {
            finished = false;
        }
        invalidate();
        handler.postDelayed(step, STEP_MS);
    }

    /** The first row free for this item's type, or -1 when it is not to be shown. */
    private int freeRow(BaseDanmaku item) {
        Set<Integer> used = new HashSet<>();
        for (Map.Entry<BaseDanmaku, Integer> shown : onScreen.entrySet()) {
            BaseDanmaku other = shown.getKey();
            if (config.isDuplicateMergingEnabled() && String.valueOf(other.text).equals(String.valueOf(item.text))) {
                return -1;
            }
            if (other.getType() == item.getType()) {
                used.add(shown.getValue());
            }
        }
        int max = config.getMaximumLines(item.getType());
        for (int row = 0; max == 0 || row < max; row++) {
            if (!used.contains(row)) {
                return row;
            }
        }
        // All rows taken: a prioritised item (e.g. the user's own) still shows, over another.
        boolean drop = config.isOverlappingPrevented(item.getType()) && item.priority <= 0;
        return drop ? -1 : reached.size() % max;
    }

    private void applyStyle(BaseDanmaku item) {
        float size = item.textSize > 0 ? item.textSize : 14 * getResources().getDisplayMetrics().density;
        paint.setTextSize(size * config.getScaleTextSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(item.textColor);
        if (item.textShadowColor != 0) {
            paint.setShadowLayer(2, 1, 1, item.textShadowColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onScreen.isEmpty()) {
            return;
        }
        BaseCacheStuffer stuffer = config.getCacheStuffer();
        float rowHeight = 0;
        for (BaseDanmaku item : onScreen.keySet()) {
            applyStyle(item);
            rowHeight = Math.max(rowHeight, stuffer.measureHeight(item, paint));
        }
        long now = getCurrentTime();
        for (Map.Entry<BaseDanmaku, Integer> shown : onScreen.entrySet()) {
            BaseDanmaku item = shown.getKey();
            applyStyle(item);
            float width = stuffer.measureWidth(item, paint);
            float left = (getWidth() - width) / 2;
            if (item.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
                float progress = (now - item.time) / (float) duration(item);
                left = getWidth() - (getWidth() + width) * progress;
            }
            float top = shown.getValue() * rowHeight;
            if (config.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(config.getStrokeWidth());
                paint.setColor(Color.BLACK);
                stuffer.drawDanmaku(item, canvas, left, top, paint);
                applyStyle(item);
            }
            stuffer.drawDanmaku(item, canvas, left, top, paint);
        }
    }
}
