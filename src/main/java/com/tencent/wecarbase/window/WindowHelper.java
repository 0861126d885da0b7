/*
 * Makes an SDK screen's window full screen in one of two ways. The default set-up only adds the
 * full-screen flag. The third-party set-up also stretches the window across the display in both
 * directions.
 */
package com.tencent.wecarbase.window;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Window set-up of the SDK screens: full screen when the app opens them itself; filling the
 * display over the calling app when another app opens them.
 */
public class WindowHelper {

    /** Before setContentView. */
    public static void setupDefaultWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** After setContentView. */
    public static void setupThirdPartWindow(Activity activity) {
        // Both dimensions become MATCH_PARENT, so the window fills the display instead of keeping
        // the size its theme gives it.
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
