package com.tencent.wecarflow.newui.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

public class RestoreFactorySettingUtil
{
    /**
     * Clears the package's data for the given user by running the "pm clear" shell command. A null
     * Process from c() is logged as failure; a non-null one only means the command started, not
     * that it succeeded.
     */
    public static void a(String packageName, String userId)
    {
        String cmd = "pm clear --user " + userId + " " + packageName;
        if (c(cmd) == null) {
            LogUtils.info("RestoreFactorySettingUtil","clear app data packageName: " + userId + ", " + packageName + ", failed !");
        } else {
            LogUtils.info("RestoreFactorySettingUtil","Clear app data packageName: " + userId + ", " + packageName + ", success !");
        }
    }

    /**
     * Tries ActivityManager.clearApplicationUserData() from API 19 onward, and falls back to the
     * shell command when that returns false or on older releases.
     */
    public static void b(String packageName, String userId)
    {
        boolean useShell = true;
        if (19 <= Build.VERSION.SDK_INT)
        {
            ActivityManager am = (ActivityManager) ContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            useShell = !am.clearApplicationUserData();
        }

        if (useShell)
        {
            a(packageName, userId);
        }
    }

    /**
     * The forms the settings pages, the account cleanup and the debug page call: each clears the
     * app's data as b() does.
     */
    public static void resetAppData(String packageName, String userId) { b(packageName, userId); }

    public static void clearAppData(String packageName, String userId) { b(packageName, userId); }

    public static void restoreFactorySetting(String packageName, String userId) { b(packageName, userId); }

    /**
     * Starts the command without waiting for it. Returns null if exec throws.
     */
    public static Process c(String cmd)
    {
        Process ps = null;

        try
        {
            ps = Runtime.getRuntime().exec(cmd);
        }
        catch (Exception e)
        {
            LogUtils.info("RestoreFactorySettingUtil", "exec runtime command: " + cmd + ", Exception" + e);
            e.printStackTrace();
        }

        LogUtils.info("RestoreFactorySettingUtil", "exec Runtime command: " + cmd + ", Process:" + ps);
        return ps;
    }
}
