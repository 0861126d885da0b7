/*
 * The context is cached in a volatile static; getContext runs init on demand, so it still returns
 * null while ContextHolder2 has none.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * Keeps the application context taken from {@link ContextHolder2}; getContext takes it again
 * after clear().
 */
public class AppContextHolder {
    private static volatile Context context;

    public static void init() {
        Context base = ContextHolder2.getContext();
        if (base != null) {
            Context app = base.getApplicationContext();
            // Falls back to the given context when it reports no application context.
            context = app != null ? app : base;
        }
    }

    public static void ensureInit() {
        if (context == null) {
            init();
        }
    }

    public static Context getContext() {
        ensureInit();
        return context;
    }

    public static void clear() {
        context = null;
    }
}
