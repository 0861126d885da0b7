/*
 * Static intent helpers; the private constructor blocks instances.
 */
package com.tencent.wecarbase.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Intent helpers.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A screen is launched from outside when the caller's package ("pkgName" extra) is another
     * app's.
     */
    public static boolean isExternalLaunch(Intent intent) {
        if (intent == null) {
            return false;
        }
        String caller;
        try {
            // Reading an extra unparcels the whole bundle, which can throw on bad or unknown
            // content; that case counts as not external.
            caller = intent.getStringExtra("pkgName");
        } catch (RuntimeException e) {
            return false;
        }
        Context context = AppContext.getContext();
        // False when the extra is missing or empty, or AppContext is not set yet; e.g. pkgName
        // "com.a" read in app "com.b" gives true.
        return !TextUtils.isEmpty(caller) && context != null && !caller.equals(context.getPackageName());
    }
}
