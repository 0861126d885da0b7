/*
 * Static holder of one Context, set through setContext and readable from any thread through a
 * volatile field. getHookActivity returns that context only when it is an Activity, and null
 * otherwise, including when nothing has been set.
 */
package com.tencent.drivingrestriction.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the context the restriction manager was initialised with. When that context is an
 * activity it also serves as the fallback activity to show the dialog on.
 */
public final class ContextHolder {
    private static volatile Context sContext;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getHookActivity() {
        Context context = sContext;
        return context instanceof Activity ? (Activity) context : null;
    }
}
