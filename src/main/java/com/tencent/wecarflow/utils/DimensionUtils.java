/*
 * Multiplies by the display density and rounds to the nearest pixel, so 1 dp at density 1.5 gives
 * 2 px.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * Density-independent pixels to pixels on the given context's display, rounded.
 */
public class DimensionUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
