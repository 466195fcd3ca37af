/*
 * Checks strings for unsigned base-ten numbers with regular expressions; null and empty strings
 * are never numbers.
 */
package com.health.lab.drink.water.tracker;

import java.util.regex.Pattern;

public class NumberValidator {

    /**
     * 判断字符串是否为数字
     * @param str 字符串
     */
    public static boolean isNumeric(String str) {
        // isDecimal already accepts plain integers, so this gives the same result as isDecimal
        // alone.
        return isDecimal(str) || isInteger(str);
    }

    /**
     * 判断字符串是否为整数
     * @param str 字符串
     */
    public static boolean isInteger(String str) {
        if(str == null || "".equals(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^\\d+$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断字符串是否为小数
     * @param str 字符串
     */
    public static boolean isDecimal(String str) {
        if(str == null || "".equals(str)) {
            return false;
        }
        // Digits with an optional fraction: "12" and "3.14" pass, while "-1", ".5", "1." and "1e3"
        // fail.
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
        return pattern.matcher(str).matches();
    }
}
