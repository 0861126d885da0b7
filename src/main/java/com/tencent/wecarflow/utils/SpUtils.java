/*
 * Thin wrappers over SharedPreferences that pick the file by name, using the application context
 * from ContextHolder2.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SpUtils {

    public static String getString(String fileName, String name, String defaultString) {
        return getPreferences(fileName).getString(name, defaultString);
    }

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so a following
     * getString sees the value, but a process death right after may lose it.
     */
    public static void putString(String fileName, String name, String value) {
        SharedPreferences sp = getPreferences(fileName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static void putBoolean(String fileName, String name, boolean value) {
        SharedPreferences sp = getPreferences(fileName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static boolean contains(String fileName, String name) {
        SharedPreferences sp = getPreferences(fileName);
        return sp.contains(name);
    }

    /**
     * 获取SharedPreferences
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(String fileName) {
        Context context = getAppContext();
        // A null or empty fileName selects the default preferences file; any other name opens a
        // private file of that name, so the same key in different files stays independent.
        return TextUtils.isEmpty(fileName) ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * app的上下文
     */
    private static Context getAppContext() {
        return ContextHolder2.getContext();
    }
}
