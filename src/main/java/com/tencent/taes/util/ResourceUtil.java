/*
 * Reads dimension resources of the context's display as whole pixels. Both methods drop the
 * fraction rather than round; getDimension does it by casting the scaled float, so 10.7 px becomes
 * 10.
 */
package com.tencent.taes.util;

import android.content.Context;

/** Dimension lookups in pixels. */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getDimension(Context context, int resId) {
        return (int) context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelOffset(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }
}
