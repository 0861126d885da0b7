/*
 * Hands the millisecond string straight to DateFormatUtils.formatDateString and returns its text
 * unchanged.
 */
package com.tencent.wecarflow.utils;

/**
 * The player's name for {@link DateFormatUtils#formatDateString(String)}.
 */
public class DateFormatUtil {
    public static String format(String timeMillis) {
        return DateFormatUtils.formatDateString(timeMillis);
    }
}
