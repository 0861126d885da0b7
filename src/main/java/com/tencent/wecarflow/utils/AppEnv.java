/*
 * An eagerly built singleton whose getContext defers to AppContextHolder, so it can return null if
 * no context is available yet.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * The app's environment for the channel code: its application context.
 */
public class AppEnv {
    private static final AppEnv INSTANCE = new AppEnv();

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
