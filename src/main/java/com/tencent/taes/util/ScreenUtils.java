/*
 * Reads the current screen orientation and converts dp to pixels using the display density.
 */
package com.tencent.taes.util;

import android.content.Context;

/** Screen helpers. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** {@link android.content.res.Configuration#ORIENTATION_PORTRAIT} or LANDSCAPE. */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
