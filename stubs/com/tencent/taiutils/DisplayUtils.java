// Stand-in for the TAI utils display helper: the screen height in pixels.
package com.tencent.taiutils;

import android.content.Context;

public class DisplayUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
