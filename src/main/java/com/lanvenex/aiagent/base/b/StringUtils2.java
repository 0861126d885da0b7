/*
 * Returns a fallback string when the given one is null or has length zero.
 */
package com.lanvenex.aiagent.base.b;

import android.text.TextUtils;

public class StringUtils2 {

    public static String defaultIfEmpty(String s,String def) {
        return TextUtils.isEmpty(s)?def:s;
    }

}
