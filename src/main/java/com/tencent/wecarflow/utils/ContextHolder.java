/*
 * Forwards to ContextHolder2, so both names give the same context; the singleton instance holds no
 * state of its own.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * The older name of {@link ContextHolder2}: the same process-wide context.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return ContextHolder2.getContext();
    }
}
