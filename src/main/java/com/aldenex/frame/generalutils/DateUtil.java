/*
 * Converts between strings and Dates in the default locale, trying the full date-time pattern
 * before the date-only one. A new SimpleDateFormat is made per call, so no formatter is shared
 * between threads.
 */
package com.aldenex.frame.generalutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 字符串转日期：先按 yyyy-MM-dd HH:mm:ss，再按 yyyy-MM-dd 解析，都失败返回 null
     */
    public static Date strToDate(String str) {
        Date date = formatStr2Date(str, FORMAT_DATE_TIME);
        // A date-only string fails the first pattern and parses with the second as midnight of
        // that day.
        return date != null ? date : formatStr2Date(str, FORMAT_DATE);
    }

    /**
     * 日期转 yyyy-MM-dd 字符串，date 为 null 时返回 ""
     */
    public static String dateToStr(Date date) {
        return date == null ? "" : formatDate2Str(date, FORMAT_DATE);
    }

    /**
     * 按给定格式解析，失败返回 null
     */
    public static Date formatStr2Date(String str, String format) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing text, so a full date-time string
            // would also satisfy the date-only pattern; that is why the longer pattern is tried
            // first.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按给定格式输出
     */
    public static String formatDate2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
