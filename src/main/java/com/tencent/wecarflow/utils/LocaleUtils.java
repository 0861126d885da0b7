/*
 * Reads the locale from the context's resource configuration and chooses how to read it by
 * platform release.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The locale the app's resources use now; null without a context.
 */
public class LocaleUtils {
    public static Locale resolveLocale(Context context) {
        if (context == null) {
            return null;
        }
        android.content.res.Configuration config = context.getResources().getConfiguration();
        // From Android N the first entry of the LocaleList is the primary locale; an empty list
        // falls back to the JVM default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        }
        return config.locale;
    }
}
