/*
 * Eager singleton with one check. It returns false for a null context or permission; otherwise it
 * returns whether checkSelfPermission reports PERMISSION_GRANTED.
 */
package base.flow.taes.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks Android whether the app holds a permission.
 */
public final class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean isGranted(Context context, String permission) {
        // The null checks run first, so checkSelfPermission is never reached with null.
        return context != null && permission != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
