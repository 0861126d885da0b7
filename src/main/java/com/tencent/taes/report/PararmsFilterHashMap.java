/*
 * HashMap whose put casts each non-null value to String and removes every '&', '^', '+' and '='
 * from it, so "a=b&c" is stored as "abc". putSlpit stores a value unchanged.
 */
package com.tencent.taes.report;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class PararmsFilterHashMap extends HashMap {

    @Nullable
    @Override
    public Object put(Object key, Object value) {
        Object o = null;
        //处理特殊逻辑
        if (value != null) {
            // A non-String value throws ClassCastException here.
            value = ((String) value).replace("&", "");
            value = ((String) value).replace("^", "");
            value = ((String) value).replace("+", "");
            value = ((String) value).replace("=", "");
            o = super.put(key, value);
        } else {
            o = super.put(key, value);
        }
        return o;
    }

    public Object putSlpit(Object key, Object value) {
        Object o = super.put(key, value);
        return o;
    }
}
