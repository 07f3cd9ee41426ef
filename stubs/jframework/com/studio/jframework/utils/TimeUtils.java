/*
 * Stand-in for com.studio.jframework.utils.TimeUtils, part of the com.studio.jframework utility framework,
 * which no registry serves. Formats and parses times for real. The patterns are inferred from the callers:
 * mShortPattern parses the birthday the app builds as "1990-3-5" and shows comment dates; mSimplePattern
 * shows order times and is what getCurrentTime/timeSub work in; mSimpleTwoPattern shows an action's
 * "start ~ end"; mreducePattern shows comment times; mActionTwoPattern shows "start - end" in action lists.
 * getStandardDate and getSinceTime take server times in seconds (the app multiplies by 1000 elsewhere).
 */
package com.studio.jframework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static SimpleDateFormat mShortPattern = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat mSimplePattern = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat mSimpleTwoPattern = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat mreducePattern = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat mActionTwoPattern = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Formats a time in milliseconds with the given pattern. */
    public static String parseTimeMillis(long timeMillis, SimpleDateFormat format) {
        return format.format(new Date(timeMillis));
    }

    /** Parses text with the given pattern into milliseconds; 0 when it doesn't parse. */
    public static long toTimeMillis(String text, SimpleDateFormat format) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** How long ago a time (in seconds) was, from now: "刚刚", "5分钟前", "3小时前", "2天前", or its date. */
    public static String getStandardDate(long timeSeconds) {
        return getSinceTime(System.currentTimeMillis() / 1000, timeSeconds);
    }

    /** How long before serverTime (both in seconds) a time was, worded as getStandardDate does. */
    public static String getSinceTime(long serverTime, long timeSeconds) {
        long diff = serverTime - timeSeconds;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return parseTimeMillis(timeSeconds * 1000, mShortPattern);
    }

    /** Now, in mSimplePattern. */
    public static String getCurrentTime() {
        return parseTimeMillis(System.currentTimeMillis(), mSimplePattern);
    }

    /**
     * The time from end back to start (both in mSimplePattern), as "1天2小时3分钟"; leading zero parts
     * are left out, and "0分钟" when end is not after start.
     */
    public static String timeSub(String end, String start) {
        long diff = (toTimeMillis(end, mSimplePattern) - toTimeMillis(start, mSimplePattern)) / 1000;
        if (diff <= 0) {
            return "0分钟";
        }
        long days = diff / DAY;
        long hours = diff % DAY / HOUR;
        long minutes = diff % HOUR / MINUTE;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            builder.append(hours).append("小时");
        }
        builder.append(minutes).append("分钟");
        return builder.toString();
    }

    /** The year of a time in milliseconds, e.g. "2017". */
    public static String getYear(long timeMillis) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The month of a time in milliseconds, two digits, e.g. "03". */
    public static String getMonth(long timeMillis) {
        return new SimpleDateFormat("MM", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The day of the month of a time in milliseconds, two digits, e.g. "05". */
    public static String getDay(long timeMillis) {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(timeMillis));
    }
}
