/*
 * Both calls pass straight to AppContextHolder, so getContext also runs init lazily when nothing
 * is held yet.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * The application context for the channel and TTS engines, taken through {@link AppContextHolder}.
 */
public class AppContext {
    public static void init() {
        AppContextHolder.init();
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
