package com.dalvetor.weishangkeyuanshenqi.util;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a "yyyy-MM-dd HH:mm:ss" time as how long ago it was: 刚刚, N分钟前, N小时前, N天前, or the
 * date itself when it is a month or more ago (or cannot be read).
 */
public class TimeShowUtil {

    public static void loadTime(String time, TextView textView) {
        if (time == null) {
            textView.setText("");
            return;
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            textView.setText(time);
            return;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            textView.setText("刚刚");
        } else if (seconds < 3600) {
            textView.setText(seconds / 60 + "分钟前");
        } else if (seconds < 86400) {
            textView.setText(seconds / 3600 + "小时前");
        } else if (seconds < 30 * 86400L) {
            textView.setText(seconds / 86400 + "天前");
        } else {
            textView.setText(time.length() >= 10 ? time.substring(0, 10) : time);
        }
    }
}
