/*
 * Pulls danmaku items out of the XML stream in mDataSource and returns them as a Danmakus
 * collection. parse walks the pull-parser events: it opens a text buffer at each d start tag,
 * collects text into it, and at the end tag passes the attributes and text to item, which builds
 * and styles one entry or rejects it. A parse error stops reading but keeps the items already
 * collected.
 */
package com.dalvetor.weishangkeyuanshenqi.video.play;

import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads the danmaku file the app writes (CommandAsync*): Bilibili's layout,
 * {@code <i><d p="time,type,size,color">text</d>...</i>}, where time is in milliseconds (the
 * writers put seconds x 1000), type 1 scrolls and 5 stands at the top, size is in sp-like units
 * and color a decimal RGB. An item with a negative time (the writers' empty-list placeholder) or
 * a type not drawn is skipped.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        // A missing source, or one that is not an InputStream, gives an empty set instead of an
        // exception.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return result;
        }
        // When no context has been set on the parser, a new default context supplies the factory
        // and the flags.
        DanmakuContext config = mContext != null ? mContext : DanmakuContext.create();
        float density = getDisplayer().getDensity();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput((InputStream) mDataSource.data(), "UTF-8");
            String[] values = null;
            StringBuilder text = null;
            for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                if (ev == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String p = xml.getAttributeValue(null, "p");
                    // values stays null when p is absent, and item then rejects the entry.
                    values = p == null ? null : p.split(",");
                    text = new StringBuilder();
                } else if (ev == XmlPullParser.TEXT && text != null) {
                    text.append(xml.getText());
                } else if (ev == XmlPullParser.END_TAG && "d".equals(xml.getName())) {
                    BaseDanmaku item = item(config, values, text.toString(), density);
                    if (item != null) {
                        item.setTimer(mTimer);
                        item.flags = config.mGlobalFlagValues;
                        result.addItem(item);
                    }
                    // Clearing both after each item keeps one entry's attributes from leaking into
                    // the next.
                    values = null;
                    text = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static BaseDanmaku item(DanmakuContext config, String[] values, String text, float density) {
        if (values == null || values.length < 4) {
            return null;
        }
        long time;
        int type;
        float size;
        int color;
        try {
            // Time is parsed as a float and then truncated, so "1500.9" gives 1500.
            time = (long) Float.parseFloat(values[0]);
            type = Integer.parseInt(values[1].trim());
            size = Float.parseFloat(values[2]);
            // Parsing as a long before the int cast lets decimal values up to 0xFFFFFFFF through,
            // where Integer.parseInt would reject them.
            color = (int) Long.parseLong(values[3].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (time < 0) {
            return null;
        }
        BaseDanmaku item = config.mDanmakuFactory.createDanmaku(type);
        // When the factory returns null for this type, the entry is dropped.
        if (item == null) {
            return null;
        }
        item.time = time;
        item.text = text;
        // Scales the stored size by density less 0.6: size 25 at density 3 gives 25 x 2.4 = 60 px.
        item.textSize = size * (density - 0.6f);
        // Alpha is forced to opaque because the file stores only RGB.
        item.textColor = color | 0xFF000000;
        // Dark colours, at or below 0x808080 compared as a number, get a white shadow and lighter
        // ones a black shadow: 0x0000FF gives white, 0xFFFFFF gives black.
        item.textShadowColor = (color & 0xFFFFFF) <= 0x808080 ? Color.WHITE : Color.BLACK;
        return item;
    }
}
