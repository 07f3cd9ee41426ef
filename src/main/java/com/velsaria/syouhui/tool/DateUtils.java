/*
 * Date helpers that work on strings. They compare days and return coded ints, shift a yyyy-MM-dd
 * date by days or months, and convert between second or millisecond timestamps and text. Each
 * method builds its own SimpleDateFormat. Text that cannot be parsed returns a fallback ("", 0 or
 * the input) instead of throwing.
 */
package com.velsaria.syouhui.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 比较两个日期, 只比较年月日。支持"2017-03-05"与"2017年3月5日"等以非数字分隔的写法。
     *
     * @return 1: date1晚于date2; -1: date1早于date2; 2: 同一天; 0: 日期无法解析
     */
    public static int compare_date(String date1, String date2) {
        // e.g. compare_date("2017-03-05", "2017年3月4日") returns 1; if either argument is null the
        // result is 0.
        Calendar c1 = parseDay(date1);
        Calendar c2 = parseDay(date2);
        if (c1 == null || c2 == null) {
            return 0;
        }
        int result = c1.compareTo(c2);
        if (result == 0) {
            return 2;
        }
        return result > 0 ? 1 : -1;
    }

    private static Calendar parseDay(String date) {
        if (date == null) {
            return null;
        }
        // Any run of non-digits is a separator, so "2017年3月5日" gives 2017, 3 and 5. Parts after
        // the third are ignored, so a time such as "10:20" has no effect. A leading non-digit
        // makes parts[0] empty, which parseInt rejects.
        String[] parts = date.trim().split("\\D+");
        if (parts.length < 3) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes the time fields, so two calendars for the same day compare as equal.
            calendar.clear();
            // Calendar months start at 0, so 1 is subtracted.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 当前时段
     *
     * @return 0: 上午(12点前); 1: 下午(12点至18点); 2: 晚上(18点后)
     */
    public static int DateCompare() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 11:59 gives 0, 12:00 gives 1 and 18:00 gives 2.
        if (hour < 12) {
            return 0;
        } else if (hour < 18) {
            return 1;
        }
        return 2;
    }

    /**
     * @param date "yyyy-MM-dd"
     * @return date之前day天的日期, "yyyy-MM-dd"; date无法解析时原样返回
     */
    public static String getDateBefore(String date, int day) {
        // A negative day moves the date forward.
        return shift(date, Calendar.DAY_OF_MONTH, -day);
    }

    /**
     * @param date "yyyy-MM-dd"
     * @return date之前month个月的日期, "yyyy-MM-dd"; date无法解析时原样返回
     */
    public static String getMonthBefore(String date, int month) {
        return shift(date, Calendar.MONTH, -month);
    }

    /**
     * add clamps the day to the length of the target month: getMonthBefore("2017-03-31", 1) gives
     * "2017-02-28", and getDateBefore("2017-03-01", 1) gives the same.
     */
    private static String shift(String date, int field, int amount) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(field, amount);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * @param date "yyyy-M-d"
     * @return 该日零点的时间戳(秒); 无法解析时返回""
     */
    public static String getTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        try {
            // Midnight in the device's default time zone. Both "2017-3-5" and "2017-03-05" parse,
            // because M and d take one or two digits.
            return String.valueOf(format.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * @param seconds 时间戳(秒)
     * @return "yyyy年MM月dd日"; 无法解析时返回""
     */
    public static String getStrTime(String seconds) {
        try {
            // A null input throws NullPointerException at trim, which is caught below and gives
            // "".
            long time = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /**
     * @param millis 时间戳(毫秒)
     * @param format 日期格式
     * @return 格式化的日期; 无法解析时返回""
     */
    public static String timeStamp2Date(String millis, String format) {
        try {
            // Unlike getStrTime, there is no multiplication, because the input is already in
            // milliseconds.
            long time = Long.parseLong(millis.trim());
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
