/*
 * Always answers TYPE_APPLICATION_OVERLAY as the window type for floating popups.
 */
package com.tencent.wecarbase.platform;

import android.view.WindowManager;

/**
 * The window type of the SDK's floating popups.
 */
public final class WindowTypeUtils {

    private WindowTypeUtils() {
    }

    public static int getWindowType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
}
