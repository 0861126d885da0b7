/*
 * Checks permissions for a context; a null context always gives false.
 */
package com.tencent.wecarbase.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Permission checks; the overlay permission is a special one the user grants in settings.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // The overlay permission is checked through Settings.canDrawOverlays, not through
        // checkSelfPermission like the other permissions.
        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        // Any other permission is granted only if checkSelfPermission answers PERMISSION_GRANTED
        // for this app.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
