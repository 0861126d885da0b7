/*
 * Reads display sizes and sorts the screen into a type by its width-to-height ratio, caching that
 * type in a static field. isNormalScreen and isLongScreen classify on first use with the context
 * from ContextHolder2, then reuse the cached type until resetScreenType clears it; classifyScreen
 * can also be called directly with a chosen context. The ratio thresholds and the choice between
 * the given context and its application context are static settings that later calls read.
 */
package com.tencent.wecarflow.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按宽高比划分屏幕类型：1 普通屏，2 长屏，3 短屏
 */
public class DeviceUtils {

    private static float longRatio = 1.8f;
    private static float shortRatio = 1.33f;
    /**
     * -1 means not classified yet; any other value is returned without measuring again.
     */
    private static int screenType = -1;
    private static boolean useCurrentContext = true;

    public static int getRealHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, without subtracting system decorations,
        // unlike the resource metrics read by getScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (useCurrentContext) {
            return context.getResources().getDisplayMetrics();
        } else {
            return context.getApplicationContext().getResources().getDisplayMetrics();
        }
    }

    public static float getScreenRatio(Context context) {
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(context);
        // The 0.001 keeps the division finite when height is 0; 1920x720 gives about 2.667.
        return (float) displayMetrics.widthPixels / ((float) displayMetrics.heightPixels + 0.001f);
    }

    /**
     * A failed classification makes isNormalScreen return true, so the result is then 1.
     */
    public static int getScreenType() {
        if (isNormalScreen()) {
            return 1;
        } else if (isLongScreen()) {
            return 2;
        } else {
            return 3;
        }
    }

    public static int getRealWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static boolean isNormalScreen() {
        if (screenType != -1) {
            return screenType == 1;
        }
        try {
            ensureScreenType();
            return screenType == 1;
        } catch (Throwable throwable) {
            LogUtils.error("ScreenUtils", throwable.getMessage());
        }

        // Failure to classify is treated as a normal screen, and screenType stays -1, so the next
        // call retries.
        return true;
    }

    public static boolean isLongScreen() {
        if (screenType != -1) {
            return screenType == 2;
        }
        try {
            ensureScreenType();
            return screenType == 2;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("ScreenUtils", "isLongScreen " + e.getMessage());
        }
        // Only Exception is caught here, unlike isNormalScreen, and failure reads as not long.
        return false;
    }

    public static void resetScreenType() {
        screenType = -1;
    }

    /**
     * A new ratio does not change the cached type; call resetScreenType or classifyScreen
     * afterwards.
     */
    public static void setLongRatio(float ratio) {
        longRatio = ratio;
    }

    public static void setShortRatio(float ratio) {
        shortRatio = ratio;
    }

    private static void ensureScreenType() {
        Context context = ContextHolder2.getContext();
        classifyScreen(context);
    }

    public static void classifyScreen(Context context) {
        final float ratio = getScreenRatio(context);
        // Example: 1000x800 gives 1.25, which is short (3); 1920x1080 gives about 1.778, which is
        // normal (1); 1920x720 is long (2).
        if (ratio <= shortRatio) {
            screenType = 3;
        } else if (ratio > longRatio) {
            screenType = 2;
        } else {
            screenType = 1;
        }
        LogUtils.debug("ScreenUtils", "setScreenType  ratio: " + ratio + "，sInitScreenType:" + screenType);
    }

    public static void setUseCurrentContext(boolean useCurrentContext) {
        DeviceUtils.useCurrentContext = useCurrentContext;
    }

    public static boolean isLandscape() {
        DisplayMetrics dm = getDisplayMetrics(ContextHolder2.getContext());
        // A square display counts as portrait.
        return dm.widthPixels > dm.heightPixels;
    }

    /** 1 landscape (横屏), 2 portrait. */
    public static int getScreenOrientation() { return isLandscape() ? 1 : 2; }
}
