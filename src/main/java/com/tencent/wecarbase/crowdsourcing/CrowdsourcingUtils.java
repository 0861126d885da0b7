/*
 * Finds and kills this package's ":crowdsourcing" process from any other process of the app. stop
 * looks the process up by name among the running processes the ActivityManager reports and kills
 * each match by pid.
 */
package com.tencent.wecarbase.crowdsourcing;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.wecarbase.utils.LogUtils;

import java.util.List;

/**
 * Crowd-sourced data collection runs in the app's own ":crowdsourcing" process.
 */
public class CrowdsourcingUtils {

    private static final String TAG = "CrowdsourcingUtils";

    /**
     * Ends the ":crowdsourcing" process of this package, when it runs.
     */
    public static void stop(Context context) {
        if (context == null) {
            return;
        }
        // The name is built from the package name of whatever context is passed, so the call
        // reaches only the ":crowdsourcing" process of that same package.
        String name = context.getPackageName() + ":crowdsourcing";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both end in the early return below, so
        // nothing is killed.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        // Every entry with the matching name is killed, not only the first; if none matches, the
        // loop ends without doing anything.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (name.equals(info.processName)) {
                LogUtils.d(TAG, "stop " + name + ", pid = " + info.pid);
                android.os.Process.killProcess(info.pid);
            }
        }
    }
}
