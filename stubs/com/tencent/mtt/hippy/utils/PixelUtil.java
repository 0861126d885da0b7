// Stand-in for the Hippy engine's pixel helper: dp to px with a scale the app may set.
package com.tencent.mtt.hippy.utils;

import android.content.res.Resources;

public class PixelUtil {
    private static float scale = -1f;

    public static void setScale(float value) {
        scale = value;
    }

    public static float getScale() {
        return scale > 0 ? scale : Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dp2px(float dp) {
        return dp * getScale();
    }

    public static float dp2px(double dp) {
        return (float) (dp * getScale());
    }
}
