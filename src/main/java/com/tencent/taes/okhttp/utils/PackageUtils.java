/*
 * Finds the name of the running process by matching its pid in the ActivityManager's list of
 * running processes, and caches that name in a static field so that after the first successful
 * lookup no further system query is made. isMainAppProcess builds on getProcessName and compares
 * the result with the package name.
 */
package com.tencent.taes.okhttp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Iterator;
import java.util.List;

/**
 * 包相关的工具类
 *
 */
@Keep
public class PackageUtils {

    public static final String TAG = "PackageUtils";

    /**
     * Cache filled by getProcessName once a non-empty name is found; it stays null until then.
     */
    public static String sProcessName;

    /**
     * 通过 AMS 获取当前进程的 processName，获取成功后缓存。
     *
     * @param context context
     * @return 当前进程的 processName
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        int pid = android.os.Process.myPid();
        String processName = null;
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameByAMS(context, pid);
        }
        // An empty result is not cached, so a later call queries the system again.
        if (!TextUtils.isEmpty(processName)) {
            sProcessName = processName;
        }
        return processName;
    }

    /**
     * 通过系统Activity 方式获取当前进程的 process name
     *
     * @param context context
     * @param pid     进程id
     * @return 当前进程的 process name
     */
    public static String getProcessNameByAMS(Context context, int pid) {
        if (context == null) {
            // On any failure an empty string is returned rather than null, and the same holds when
            // no running process has a matching pid.
            return "";
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        String processName = "";
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            ActivityManager.RunningAppProcessInfo info;
            while (i.hasNext()) {
                info = i.next();
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * 判断是否是主进程（进程名获取不到时也返回 true）
     *
     * @return true or false
     */
    public static boolean isMainAppProcess(Context context) {
        String processName = getProcessName(context);
        // True when the name equals the package name, and also when no name could be found; for
        // example a process named "app:push" in package "app" gives false.
        return TextUtils.equals(context.getPackageName(), processName) || TextUtils.isEmpty(processName);
    }
}
