package com.tencent.taes.util;

import android.content.Context;

/** Holds the application context for the framework's helpers. */
public final class ContextHolder {

    private static volatile Context sContext;

    private ContextHolder() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }
}
