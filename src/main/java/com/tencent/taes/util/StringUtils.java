/*
 * Tests strings for content, treating whitespace-only text like null or empty.
 */
package com.tencent.taes.util;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and blank strings. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
