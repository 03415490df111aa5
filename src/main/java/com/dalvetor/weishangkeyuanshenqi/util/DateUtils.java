package com.dalvetor.weishangkeyuanshenqi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between date texts and Unix time stamps in seconds.
 */
public class DateUtils {

    /** The date text in the given format as seconds since 1970, "" when it cannot be read. */
    public static String date2TimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Seconds since 1970 as a date text in the given format. */
    public static String TimeStamp2Date(String seconds, String format) {
        long ms = Long.valueOf(seconds.trim()) * 1000;
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(ms));
    }

    /** Seconds from start to end, both "yyyy-MM-dd HH:mm:ss"; 0 when either cannot be read. */
    public static long getTimeDifferent(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return (f.parse(end).getTime() - f.parse(start).getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
