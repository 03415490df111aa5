/*
 * Fills a TextView with the age of a timestamp; show takes the current time as a parameter, and
 * loadTime passes in the system clock.
 */
package com.dalvetor.weishangkeyuanshenqi.util;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 发布时间显示为 "刚刚 / x分钟前 / x小时前 / x天前", 更早的显示日期.
 * 时间可为 Unix 秒数或 "yyyy-MM-dd HH:mm:ss"; 认不出的原样显示
 */
public class TimeShowUtil {

    public static void loadTime(String time, TextView textView) {
        textView.setText(show(time, System.currentTimeMillis()));
    }

    static String show(String time, long now) {
        long when;
        try {
            // Numeric text is read as seconds and may carry a fraction, so "1.5" becomes 1500 ms;
            // a null time throws here and falls through to the date parser.
            when = (long) (Double.parseDouble(time.trim()) * 1000);
        } catch (RuntimeException e) {
            try {
                when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
            } catch (ParseException | RuntimeException e2) {
                // A null time gives "", and any other text that cannot be read is shown unchanged.
                return time == null ? "" : time;
            }
        }
        // Counts whole minutes, truncated: 90 minutes gives "1小时前", 2 days 23 hours gives "2天前",
        // and a time in the future gives a negative count and so "刚刚".
        long minutes = (now - when) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(when));
    }
}
