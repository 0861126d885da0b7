/*
 * Rescales the display metrics of both the application and the given activity so the shorter
 * screen side always spans 720 density-independent units. Density becomes that side divided by
 * 720, densityDpi is 160 times density, and the user's font scale is kept by carrying over the
 * ratio of scaledDensity to density. The metrics objects are modified in place, so later dp and sp
 * conversions from these resources use the new values.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayMetricsUtil {

    /**
     * 设置分辨率信息
     *
     * @param activity
     * @param application
     */
    public static void setDisplayMetrics(Activity activity, Application application) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // Example: a 1080x1920 screen gives 1080 / 720 = 1.5, so densityDpi becomes 240.
        float targetDensity = (heightPixels > widthPixels ? widthPixels : heightPixels) / 720f;
        // This ratio is the font scale; for example 1.15 stays 1.15 after the change.
        float density = displayMetrics.scaledDensity / displayMetrics.density;
        float targetScaledDensity = density * targetDensity;
        int targetDensityDpi = (int) (160 * targetDensity);
        Log.d("DisplayMetricsUtil", "heightPixels=" + heightPixels + ",targetDensity=" + targetDensity);
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }
}
