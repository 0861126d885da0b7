/*
 * Reads the host app's version name from the package manager, and decides whether the calling
 * process is the app's main one by its process name.
 */
package com.tencent.tai.pal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Facts about the host app: its version name and whether this is its main process.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PAL_SDK", "getAppVersionName", e);
            // When the package lookup fails, an empty name is returned, not null.
            return "";
        }
    }

    public static boolean isMainAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // Only a process named exactly as the package counts as main; any other name gives
                // false, as does not finding this pid in the list.
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
