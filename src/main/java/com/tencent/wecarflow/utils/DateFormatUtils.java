/*
 * Formats an epoch time given in seconds as yyyy-MM-dd in the default time zone, returning an
 * empty string on failure.
 */
package com.tencent.wecarflow.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc   : 秒级时间格式化为 yyyy-MM-dd
 */
public class DateFormatUtils {
    public static String formatDate(long timeMillis) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The argument is treated as seconds despite its name and is multiplied by 1000 before
            // building the Date.
            return format.format(new Date(timeMillis * 1000));
        } catch (Exception e) {
            LogUtils.warn("DateFormatUtils", "format " + e.toString() );
        }
        return "";
    }

    public static String formatDateString(String timeMillis) {
        try {
            // Catches the NumberFormatException from non-numeric or null input; formatDate handles
            // its own failures.
            return formatDate(Long.parseLong(timeMillis));
        } catch (Exception e) {
            LogUtils.warn("DateFormatUtils", "format " + e.toString() );
        }
        return "";

    }
}
