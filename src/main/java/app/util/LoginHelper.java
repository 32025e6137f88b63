/*
 * Reads and clears the login flag kept in ConfigUtil, and converts gender between picker text and
 * server codes. Dogs and people share the M/F/N codes and differ only in the labels shown.
 */
package app.util;

import android.content.Context;

/**
 * 登录状态和性别代码。服务器的性别代码是 "M"、"F"、"N"（公/男、母/女、未知）。
 */
public class LoginHelper {

    public static boolean isLoggedIn(Context context) {
        // Only the exact value A counts. An unset key reads as an empty string, so a fresh install
        // is logged out.
        return ConfigUtil.getString(context, "is_login").equals("A");
    }

    public static void clearLoginInfo(Context context) {
        // Writes N instead of removing the key; isLoggedIn treats both the same.
        ConfigUtil.putString(context, "is_login", "N");
        ConfigUtil.putString(context, "userId", "");
        ConfigUtil.putString(context, "token", "");
    }

    /**
     * 把选择器上的性别文字（公/母、男/女）转成服务器代码，其它文字为 "N"。
     */
    public static String genderToCode(String label) {
        // Null or any other text, including 未知, falls through to N.
        if ("公".equals(label) || "男".equals(label)) {
            return "M";
        } else if ("母".equals(label) || "女".equals(label)) {
            return "F";
        }
        return "N";
    }

    /**
     * 用户性别代码转文字
     */
    public static String codeToGender(String code) {
        return codeToLabel(code, "男", "女");
    }

    /**
     * 狗狗性别代码转文字
     */
    public static String codeToDogGender(String code) {
        return codeToLabel(code, "公", "母");
    }

    private static String codeToLabel(String code, String male, String female) {
        if ("M".equals(code)) {
            return male;
        } else if ("F".equals(code)) {
            return female;
        }
        // N, null and any other code all show 未知.
        return "未知";
    }
}
