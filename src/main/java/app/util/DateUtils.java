/*
 * Turns weekday numbers into Chinese day names and formats today's date.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 星期几的数字 "1".."7" 转成 "周一".."周日"
     */
    public static String weekdayName(String day) {
        // "1" gives 周一. A number outside 1 to 7 throws an index exception, and non-digits throw a
        // NumberFormatException.
        return WEEKDAYS[Integer.parseInt(day) - 1];
    }

    /**
     * 今天，格式 yyyy-MM-dd
     */
    public static String todayDate() {
        // Uses the device's default time zone to decide which day today is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
