/*
 * Holds the package name, version and current process name used by the logging code in static
 * fields. init fills these fields, and the setters can override them. isMainAppProcess compares
 * the process name with the context's real package name. TaesLog uses that result to decide
 * whether to start file cleanup.
 */
package com.tencent.taeslog;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 记录app基本信息，提供给log使用
 */

public class TaesLogAppInfoHelper {

    /**
     * Empty strings and -1 mark values as unset, so init fills only what a setter has not already
     * provided.
     */
    private static String sPkgName = "";
    private static String sRealPkgName = "";
    private static String sVersionName = "";
    private static int sVersionCode = -1;
    private static String sProcessName;

    static String getPkgName() {
        return sPkgName;
    }

    static String getProcessName() {
        // A found name is cached. The "unknown" fallback is not cached, so a failed lookup is
        // retried on the next call.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        // From Android P onward the public Application.getProcessName is used, which needs no
        // reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
            return sProcessName;
        }

        try {
            // On older releases, the name is read by reflection from the hidden
            // ActivityThread.currentProcessName. Any Throwable is printed and swallowed.
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if (invoke instanceof String) {
                sProcessName = (String) invoke;
                return sProcessName;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    static int getVersionCode() {
        return sVersionCode;
    }

    static String getVersionName() {
        return sVersionName;
    }

    static void init(Context context) {
        // setPkgName called before init wins, because the context value is used only when the
        // field is still empty.
        if (TextUtils.isEmpty(sPkgName)) {
            sPkgName = context.getPackageName();
        }
        // Always the context's own package; isMainAppProcess relies on it, so setPkgName cannot
        // change the main-process test.
        sRealPkgName = context.getPackageName();
        try {
            if (TextUtils.isEmpty(sVersionName)) {
                sVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            if (sVersionCode == -1) {
                sVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isMainAppProcess() {
        String processName = getProcessName();
        // Example: process "app:push" against package "app" gives false. An empty name counts as
        // main. The "unknown" fallback is not empty, so it counts as non-main.
        return TextUtils.equals(sRealPkgName, processName) || TextUtils.isEmpty(processName);
    }

    public static void setPkgName(String pkgName) {
        TaesLogAppInfoHelper.sPkgName = pkgName;
    }

    public static void setVersionCode(int versionCode) {
        TaesLogAppInfoHelper.sVersionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        TaesLogAppInfoHelper.sVersionName = versionName;
    }
}
