/*
 * Treats null and zero-length sequences alike as empty; whitespace counts as content.
 */
package com.qq.tacs.tdf.core.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
