/*
 * Stateless helpers that hide the soft keyboard and turn second counts into clock-style duration
 * strings or local yyyy-MM-dd dates.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * 实用常用工具类
 *
 */
public class CommonUtils2 {

    /**
     * Returns false for null inputs or when the InputMethodManager service is unavailable;
     * otherwise returns what hideSoftInputFromWindow reports for the view's window token.
     */
    public static boolean hideInputMethod(Context context, View v) {
        LogUtils.info("Utils", "hideInputMethod context  = " + context + ", view = " + v);
        if (context == null || v == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LogUtils.info("Utils", "hideInputMethod imm  = " + imm);
        boolean isHide = false;
        if (imm != null) {
            isHide = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return isHide;
    }

    /**
     * Pads minutes and seconds to two digits but not hours. For example, 5 gives 00:05, 125 gives
     * 02:05 (m=2, s=5), and 3725 gives 1:02:05 (m=62, so h=1 and mm=2); zero or negative input
     * gives 00:00.
     */
    public static String formatDurationHms(long timeSec) {
        if (timeSec <= 0) {
            return "00:00";
        }
        if (timeSec < 10) {
            return "00:0" + timeSec;
        }
        if (timeSec < 60) {
            return "00:" + timeSec;
        }
        long m = timeSec / 60;
        String msb = m < 10 ? ("0" + m) : String.valueOf(m);

        long s = timeSec % 60;
        String ssb = s < 10 ? ("0" + s) : String.valueOf(s);

        if (m < 60) {
            return msb + ":" + ssb;
        }

        long h = m / 60;

        long mm = m % 60;
        String mmsb = mm < 10 ? ("0" + mm) : String.valueOf(mm);
        return String.valueOf(h + ":" + mmsb + ":" + ssb);
    }

    /**
     * Unlike formatDurationHms, minutes are not padded when there is no hour part: 65 gives 1:05
     * and 3725 gives 1:02:05.
     */
    public static String formatDurationShort(long timeSec) {
        if (timeSec <= 0) {
            return "0:00";
        }

        long s = timeSec % 60;

        long _m = timeSec / 60;

        long h = _m / 60;
        long m = _m % 60;
        if (h <= 0) { // m:ss
            return m + (s >= 10 ? ":" : ":0") + s;
        } else {  // h:mm:ss
            return h + (m >= 10 ? ":" : ":0") + m + (s >= 10 ? ":" : ":0") + s;
        }
    }

    public static String formatDateFromSeconds(long seconds) {
        int[] dateParts = getDateParts(seconds);
        return dateParts[0] + "-" +
                String.format(Locale.CHINA, "%02d", dateParts[1]) + "-" +
                String.format(Locale.CHINA, "%02d", dateParts[2]);
    }

    /**
     * Multiplies by 1000 to get epoch millis and reads the fields in the default time zone;
     * Calendar.MONTH is zero-based, hence the +1, so the array holds {year, month 1-12, day}.
     */
    public static int[] getDateParts(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
