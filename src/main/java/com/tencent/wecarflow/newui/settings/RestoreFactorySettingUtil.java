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
     * Process from execCommand() is logged as failure; a non-null one only means the command started, not
     * that it succeeded.
     */
    public static void clearAppDataByShell(String packageName, String userId)
    {
        String cmd = "pm clear --user " + userId + " " + packageName;
        if (execCommand(cmd) == null) {
            LogUtils.info("RestoreFactorySettingUtil","clear app data packageName: " + userId + ", " + packageName + ", failed !");
        } else {
            LogUtils.info("RestoreFactorySettingUtil","Clear app data packageName: " + userId + ", " + packageName + ", success !");
        }
    }

    /**
     * Tries ActivityManager.clearApplicationUserData() from API 19 onward, and falls back to the
     * shell command when that returns false or on older releases.
     */
    public static void clearAppData(String packageName, String userId)
    {
        boolean useShell = true;
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)
        {
            ActivityManager am = (ActivityManager) ContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            useShell = !am.clearApplicationUserData();
        }

        if (useShell)
        {
            clearAppDataByShell(packageName, userId);
        }
    }

    /**
     * Starts the command without waiting for it. Returns null if exec throws.
     */
    public static Process execCommand(String cmd)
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
