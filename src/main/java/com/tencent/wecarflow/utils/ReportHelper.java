/*
 * Every call opens the private preferences file through ContextHolder2's context, so callers pass
 * no Context; the keys are whatever they choose.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sort order the user chose for each list, kept in the app's preferences.
 */
public class ReportHelper {
    private static final String PREFS = "list_user_sort";

    private static SharedPreferences prefs() {
        return ContextHolder2.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored sort for key, or "" when none is stored. */
    public static String readSort(String key) {
        return prefs().getString(key, "");
    }

    public static void writeSort(String key, String sort) {
        // apply writes to disk in the background, and a readSort straight afterwards already sees
        // the new value.
        prefs().edit().putString(key, sort).apply();
    }
}
