/*
 * Two static helpers that change an activity's window: one styles it as a floating panel, the
 * other makes it fill the screen.
 */
package com.tencent.wecarbase.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window style of the SDK screens: opened from inside the SDK they show as a dimmed floating
 * panel; opened by another app they fill the screen.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Called before setContentView. */
    public static void applyInternalStyle(Activity activity) {
        Window window = activity.getWindow();
        // The transparent background together with FLAG_DIM_BEHIND makes the content float over a
        // darkened view of whatever is behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** Called after setContentView. */
    public static void applyExternalStyle(Activity activity) {
        // Both dimensions match the parent, so the window covers the whole screen whatever size
        // the theme gave it.
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }
}
