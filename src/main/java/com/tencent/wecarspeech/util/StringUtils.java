/*
 * Gives callers a signed ordering of dotted version strings.
 */
package com.tencent.wecarspeech.util;

/**
 * Version strings such as "1.2.10": compared part by part, numerically where both parts are
 * numbers. A null version ranks below any other.
 */
public class StringUtils {

    public static int compareTo(String left, String right) {
        if (left == null || right == null) {
            // Two nulls compare as equal.
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as "0", so "1.2" equals "1.2.0".
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result;
            try {
                // For "1.2.10" against "1.2.9", the third parts compare as 10 and 9 and the method
                // returns 1, where plain string order would rank "10" first; a part too long for a
                // long also falls into the catch.
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // A mixed pair such as "10" against "9a" uses String.compareTo, whose result is a
                // character difference rather than only -1, 0 or 1.
                result = x.compareTo(y);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
