/*
 * Checks whether this app's own package declares an activity for the feedback history action.
 */
package com.tencent.wecarbase.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.wecarbase.common.AppContext;

/**
 * The feedback centre is on when this app holds its screen (the FEEDBACK_HISTORY action).
 */
public class FeedbackSwitch {

    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        // Until the app context is set, the switch reads as off.
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("com.tencent.wecarbase.bugreport.FEEDBACK_HISTORY");
        // Only this package is searched, so an activity for the action in another app does not
        // turn the switch on.
        intent.setPackage(context.getPackageName());
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
