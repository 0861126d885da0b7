/*
 * Keeps one process-wide Context in a volatile static field so any thread sees it after init;
 * getContext returns null until init has run with a non-null context.
 */
package com.tencent.wecarbase.common;

import android.content.Context;

/**
 * The application context of the SDK, set by WeCarBaseSDK.init.
 */
public final class AppContext {
    private static volatile Context sContext;

    private AppContext() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Prefers the application context, so the static field holds no activity; a null
            // context is ignored and the earlier value stays.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
