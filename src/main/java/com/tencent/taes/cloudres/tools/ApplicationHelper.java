/*
 * Static helpers built around the process-wide Application: resolving it, restarting or ending the
 * app, finding a launch intent, and caching the content view size. getContext is the hub that the
 * other helpers call. It prefers an instance set through setContext and otherwise finds one by
 * reflection. rebootApp schedules a relaunch with AlarmManager and then ends the app's processes,
 * so the relaunch relies on the alarm firing after the process has exited.
 */
package com.tencent.taes.cloudres.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.log.LogUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

@Keep
public class ApplicationHelper {
    private static Application sApplication;
    private static boolean sIsForeground;
    private static int contentWidth;
    private static int contentHeight;
    private static Class<? extends Activity> sActivityClass;

    /**
     * 重启APP
     */
    public static void rebootApp() {
        Intent intent = getLaunchIntentForPackage(getContext().getPackageName());
        if (intent != null) {
            // FLAG_ONE_SHOT lets the pending intent fire once; FLAG_IMMUTABLE is added from API
            // 23, where it exists.
            int piFlags = PendingIntent.FLAG_ONE_SHOT;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                piFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent restartIntent = PendingIntent.getActivity(getContext(), 0, intent, piFlags);
            AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        }else {
            LogUtils.e("ApplicationHelper", "rebootApp intent = null");
        }
        // The app exits whether or not a restart was scheduled.
        exitApp();
    }

    public static void exitApp() {
        ActivityManager am = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        if (infoList != null && infoList.size() != 0) {
            for (ActivityManager.RunningAppProcessInfo ai : infoList) {
                // Kills this app's other processes first, matched by a name prefix such as the
                // package name plus ":remote"; the current process is skipped here because killing
                // it would stop the loop.
                if (ai.processName.startsWith(getContext().getPackageName()) && ai.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(ai.pid);
                }
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs only if the process is still alive after killProcess returns.
        System.exit(0);
    }

    public static int getContentHeight() {
        return contentHeight;
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    public static Application getContext() {
        if (sApplication != null) {
            return sApplication;
        } else {
            // Try ActivityThread.currentApplication()
            try {
                // Reflection on ActivityThread.currentApplication; any failure is printed and the
                // next lookup is tried.
                Class activityThreadClz = Class.forName("android.app.ActivityThread");
                Method m = activityThreadClz.getMethod("currentApplication");
                Application application = (Application)m.invoke((Object)null, new Object[0]);
                if (application != null) {
                    sApplication = application;
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Try AppGlobals.getInitialApplication()
            try {
                // Second fallback through AppGlobals.getInitialApplication; an instance found here
                // is cached in sApplication, as with the first lookup.
                Class activityThreadClz = Class.forName("android.app.AppGlobals");
                Method m = activityThreadClz.getMethod("getInitialApplication");
                Application application = (Application)m.invoke((Object)null, new Object[0]);
                if (application != null) {
                    sApplication = application;
                    return application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when both lookups fail or return null, so callers get an exception
            // rather than a null context.
            throw new IllegalStateException("ApplicationHelper is not initialed, it is recommend to init with application context.");
        }
    }

    public static Intent getLaunchIntentForPackage(String pkgName) {
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        // Fallback when the package declares no launcher activity: it lists the package's
        // activities, sorts them by display name and launches the first as a MAIN intent in a new
        // task. If none resolve, the bare Intent with only the package set is returned, so this
        // path never yields null.
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(pkgName);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
            if (list.size() > 0) {
                ActivityInfo en = list.get(0).activityInfo;
                ComponentName cn = new ComponentName(en.applicationInfo.packageName, en.name);
                intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
            }
        }
        return intent;
    }

    public static void initContentSize(Activity activity) {
        if (activity != null
                && activity.getWindow() != null
                && activity.getWindow().findViewById(android.R.id.content) != null) {
            // Both sizes are 0 if the content view has not been laid out yet; if any check fails,
            // the previous values are kept.
            contentWidth = activity.getWindow().findViewById(android.R.id.content).getWidth();
            contentHeight = activity.getWindow().findViewById(android.R.id.content).getHeight();
        }
    }

    public static boolean isForeground() {
        return sIsForeground;
    }

    public static void setActivityClass(Class<? extends Activity> activityClass) {
        sActivityClass = activityClass;
    }

    public static void setContext(Application application) {
        sApplication = application;
    }
}
