/*
 * Converts between dp and px with the display density, rounding to the nearest value: at density
 * 1.5, 3 dp gives (int) 5.0 = 5 px.
 */
package com.tencent.wecarbase.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
