/*
 * Stores and reads single values in one private preferences file shared by the whole framework,
 * choosing the typed SharedPreferences call from the value's class or the requested class. putSP
 * writes through apply. getSP gives back the caller's default for a missing key or for a stored
 * value of another type, so readers never get an exception for a mismatch.
 */
package com.tencent.taes.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed access to the framework's plain preferences file. */
public final class SPUtils {

    /**
     * Every call opens this same file, so keys from all callers share one namespace.
     */
    private static final String FILE = "taes_sp";

    private SPUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value deletes the key, so a later getSP returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double or a custom object, is kept as its String.valueOf
            // text. For example, 1.5 is stored as "1.5" and can be read back only as a String.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getSP right after this call already sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSP(Context context, String key, Class<T> type, T defValue) {
        SharedPreferences sp = sp(context);
        if (!sp.contains(key)) {
            return defValue;
        }
        try {
            if (type == Boolean.class) {
                return (T) Boolean.valueOf(sp.getBoolean(key, false));
            } else if (type == Integer.class) {
                return (T) Integer.valueOf(sp.getInt(key, 0));
            } else if (type == Long.class) {
                return (T) Long.valueOf(sp.getLong(key, 0L));
            } else if (type == Float.class) {
                return (T) Float.valueOf(sp.getFloat(key, 0f));
            }
            // Any class other than the four boxed primitive types reads the stored String.
            return (T) sp.getString(key, null);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
