/*
 * Finds the current process's name by matching its pid against the running app processes that
 * ActivityManager reports, and caches the result in a static field.
 */
package com.lanvenex.aiagent.base.f;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    private static String processName;

    public static String getProcessName(Context context) {
        // An empty cache means no name has been found yet, so a failed lookup is retried on the
        // next call. Once a name is found, later calls return it without querying again.
        if (TextUtils.isEmpty(processName)) {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            // The list may be null, and then the method returns null while the cache stays unset.
            if (runningAppProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

}
