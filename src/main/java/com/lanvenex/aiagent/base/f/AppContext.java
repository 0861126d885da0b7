/*
 * Hands out a process-wide Context held in a static field and throws IllegalStateException when it
 * has not been set.
 */
package com.lanvenex.aiagent.base.f;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Must hold application context before calling get()");
        }
        return context;
    }

}
