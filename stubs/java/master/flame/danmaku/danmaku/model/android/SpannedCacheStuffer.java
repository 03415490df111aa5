// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer, written for this app from its callers (not the library's code).
// Draws an item's text, spans (e.g. images) included, with a StaticLayout.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public float measureWidth(BaseDanmaku danmaku, TextPaint paint) {
        return Layout.getDesiredWidth(text(danmaku), paint) + 2 * danmaku.padding;
    }

    @Override
    public float measureHeight(BaseDanmaku danmaku, TextPaint paint) {
        return layout(danmaku, paint).getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        StaticLayout layout = layout(danmaku, paint);
        if (danmaku.borderColor != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + measureWidth(danmaku, paint), top + layout.getHeight() + 2 * danmaku.padding, border);
        }
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout.draw(canvas);
        canvas.restore();
    }

    private static CharSequence text(BaseDanmaku danmaku) {
        return danmaku.text == null ? "" : danmaku.text;
    }

    /**
     * This stub uses a StaticLayout for all text and rebuilds it on each call. The library's
     * SpannedCacheStuffer uses one only for Spanned text and keeps it on the item.
     */
    private static StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text(danmaku), paint));
        return new StaticLayout(text(danmaku), paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
