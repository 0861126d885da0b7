package com.tencent.taes.util;

import android.app.Activity;

/** Dialog helpers. */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** True when a dialog cannot be shown on the activity: none, finishing or destroyed. */
    public static boolean isActivityDisable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
