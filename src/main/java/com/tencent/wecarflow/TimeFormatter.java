/*
 * Formats seconds as minutes and two-digit seconds, for example 125 gives 2:05.
 */
package com.tencent.wecarflow;

import java.util.Locale;

public class TimeFormatter {

    public static String formatDuration(long second) {
        long min = second / 60;
        long sec = second % 60;
        return String.format(Locale.CHINA, "%d:%02d", min, sec);
    }

}
