/*
 * Holds static identity overrides that init sets, and answers identity queries from them. When an
 * override is unset, it falls back to the running app's own package name, version name and version
 * code, read through ContextHolder and PackageUtils. The fields are volatile, so values set on one
 * thread are seen by readers on other threads.
 */
package com.tencent.taes.util;

import android.content.Context;

/**
 * The app's identity towards the services: the real package and version, and the "virtual" ones
 * it registers under when it runs as an SDK inside another app (set by the framework's init).
 */
public final class WeCarAppInfoUtils {

    private static volatile String sVirtualPackageName;
    private static volatile String sVirtualVersionName;
    /**
     * A negative value means unset, so getVirtualVersionCode falls back to the real code;
     * setVirtualInfo does not change this field.
     */
    private static volatile int sVirtualVersionCode = -1;
    private static volatile boolean sIsSdk;

    private WeCarAppInfoUtils() {
    }

    /**
     * Passing null for the package name or version name leaves that getter on the real value.
     */
    public static void setVirtualInfo(String packageName, String versionName, boolean isSdk) {
        sVirtualPackageName = packageName;
        sVirtualVersionName = versionName;
        sIsSdk = isSdk;
    }

    public static boolean getIsSdk() {
        return sIsSdk;
    }

    public static String getRealPackageName() {
        // With no held context, the real getters return "" or 0 instead of failing.
        Context context = ContextHolder.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getRealVersionName() {
        Context context = ContextHolder.getContext();
        return context == null ? "" : PackageUtils.getAppVersionName(context);
    }

    public static int getRealVersionCode() {
        Context context = ContextHolder.getContext();
        return context == null ? 0 : PackageUtils.getAppVersionCode(context);
    }

    public static String getVirtualPackageName() {
        return sVirtualPackageName != null ? sVirtualPackageName : getRealPackageName();
    }

    public static String getVirtualVersionName() {
        return sVirtualVersionName != null ? sVirtualVersionName : getRealVersionName();
    }

    public static int getVirtualVersionCode() {
        return sVirtualVersionCode >= 0 ? sVirtualVersionCode : getRealVersionCode();
    }
}
