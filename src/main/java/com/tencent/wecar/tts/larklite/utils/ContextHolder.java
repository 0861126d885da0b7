/*
 * One volatile slot for the module's context, empty until setContext runs.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.content.Context;

/**
 * The application context of the TTS module, set when the TTS service or manager starts.
 */
public final class ContextHolder {
    private static volatile Context sContext;

    private ContextHolder() {
    }

    public static void setContext(Context context) {
        // The application context is preferred, so the slot does not hold an Activity; the given
        // context is kept only when getApplicationContext() returns null.
        sContext = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
