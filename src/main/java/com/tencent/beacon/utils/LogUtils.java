/*
 * Thin wrappers over android.util.Log that prefix every tag with "LogUtils_"; for example,
 * e("ViewExposureUtils", msg) logs at error level under the tag "LogUtils_ViewExposureUtils".
 */
package com.tencent.beacon.utils;

import android.util.Log;

/**
 * 日志输出工具类
 */

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String ObjectTag, String msg) {
        Log.e(TAG + "_" + ObjectTag, msg);
    }

    public static void d(String ObjectTag, String msg) {
        Log.d(TAG + "_" + ObjectTag, msg);
    }

    public static void i(String ObjectTag, String msg) {
        Log.i(TAG + "_" + ObjectTag, msg);
    }

    public static void v(String ObjectTag, String msg) {
        Log.v(TAG + "_" + ObjectTag, msg);
    }

    public static void w(String ObjectTag, String msg) {
        Log.w(TAG + "_" + ObjectTag, msg);
    }


}
