/*
 * Static holder that any thread can read; it prefers the application context, so no activity or
 * service context is kept alive.
 */
package com.tencent.taes.deviceshadow.config;

import android.content.Context;

import com.tencent.taes.util.ContextHolder;

/** The context the device shadow component works with: the framework's, unless one is set. */
public class AppContextHolder {
    /**
     * Volatile so that a context set by init is seen by other threads without locking.
     */
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        Context context = sContext;
        // Before init has run, the framework's ContextHolder context is used.
        return context != null ? context : ContextHolder.getContext();
    }
}
