/*
 * Converts a decimal string to an int, throwing NumberFormatException otherwise.
 */
package app.util;

/**
 * 解析工具类
 */

public class ParseUtil {

    public static int parseInt(String str) {
        return Integer.valueOf(str);
    }
}
