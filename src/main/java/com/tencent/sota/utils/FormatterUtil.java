/*
 * Formats a byte count as a short human-readable size, using the US locale unless one is given.
 */
package com.tencent.sota.utils;

import android.support.annotation.Keep;

import java.util.Locale;

public class FormatterUtil {

    @Keep
    public static String formatFileSize(long number) {
        return formatScaledSize(number, Locale.US);
    }

    @Keep
    public static String formatFileSize(long number, Locale loc) {
        return formatScaledSize(number, loc);
    }

    private static String formatScaledSize(long number, Locale loc) {
        float result = number;
        String suffix = "B";
        int mult = 0;
        // Divides by 1024 while above 900, choosing the suffix before dividing so mult 0 yields
        // KB. Example: 1500 becomes 1.46 with KB, giving "1.46KB"; 1000000 passes twice to give
        // "0.95MB".
        while (result > 900) {
            suffix = getUnitSuffix(mult);
            result = result / 1024;
            mult++;
        }

        String value;
        // Values under 100 keep two decimals and larger ones none; 900 is not divided and prints
        // as "900B".
        if (result < 1) {
            value = String.format(loc, "%.2f", result);
        } else if (result < 10) {
            value = String.format(loc, "%.2f", result);
        } else if (result < 100) {
            value = String.format(loc, "%.2f", result);
        } else {
            value = String.format(loc, "%.0f", result);
        }

        return String.format("%s%s", value, suffix);
    }

    private static String getUnitSuffix(int unit) {
        switch (unit) {
            case 1:
                return "MB";
            case 2:
                return "GB";
            case 3:
                return "TB";
            case 4:
                return "PB";
            default:
                return "KB";
        }
    }
}
