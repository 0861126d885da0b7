/*
 * Starts this app's own services, using startForegroundService from API 26 and startService before
 * that. A static enabled flag is kept with its getter and setter.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ForegroundServiceUtils {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ForegroundServiceUtils.enabled = enabled;
    }

    public static void startServiceWithAction(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        startServiceCompat(context, intent);
    }

    private static void startServiceCompat(Context context, Intent intent) {
        // Restricting the intent to this package keeps it from resolving to another app. From API
        // 26 the platform requires the started service to call startForeground within a short
        // time.
        intent.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startMediaPlaybackService(Context context) {
        // Below API 21 nothing is started. The service class name is built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".player.MediaPlaybackService");
            startServiceCompat(context, intent);
        }
    }
}
