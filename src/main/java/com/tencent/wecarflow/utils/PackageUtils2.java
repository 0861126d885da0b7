/*
 * Static helpers about the running app: version and package name, process identity, home-app
 * registration, platform name and request source. Most values are cached in static fields after
 * the first lookup. cacheVersionInfo fills packageName, versionName and versionCode together.
 * loadPackageInfo keeps one PackageInfo, and getCurrentProcessName keeps the process name once one
 * is found. Methods without a Context argument take it from ContextHolder2. sourceId is only a
 * holder that other code sets and reads, for example OuterUsageManager.
 */
package com.tencent.wecarflow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarflow.network.CommonParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class PackageUtils2 {
    private static int versionCode;
    private static String versionName;
    private static String packageName;
    private static String processName;

    private static PackageInfo cachedPackageInfo;

    private static String sourceId;

    /**
     * Throws a RuntimeException when ContextHolder2 has no Context yet, so getVersionCode and
     * getVersionName cannot run before it is set.
     */
    private static Context getAppContext() {
        Context appContext = ContextHolder2.getContext();
        if (appContext == null) {
            throw new RuntimeException("the context in TNSdkManager is null ,you may have not init the SDK");
        }
        return appContext;
    }

    public static int getVersionCode() {
        // Zero marks "not loaded". After a failed lookup the code is -1 and packageName is already
        // set, so later calls neither retry nor reload.
        if (versionCode == 0) {
            cacheVersionInfo(getAppContext());
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            cacheVersionInfo(getAppContext());
        }
        // A package with no versionName leaves the field null; it becomes an empty string so this
        // method never returns null. Later calls see it empty, but cacheVersionInfo returns early,
        // so nothing is reloaded.
        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        return loadPackageInfo(context, context.getPackageName());
    }

    /**
     * Reads the platform name through reflection, so there is no compile-time dependency on the
     * config classes. Any failure, such as a missing class or method, yields an empty string, and
     * so does a null name.
     */
    public static String getPlatformName(Context context) {
        String name = "";
        try {
            Class<?> aclass = Class.forName("com.tencent.configcenter.MusicConfigManager");
            Object musicConfigManager = aclass.getDeclaredMethod("getInstance").invoke(null);
            Object musicStatusConfigBean = aclass.getMethod("getMusicStatusConfigBean").invoke(musicConfigManager);
            Class<?> targetClass = Class.forName("com.tencent.configcenter.bean.WeCarFlowConfigBean$MusicStatusConfigBean");
            String platformName = (String) targetClass.getMethod("getPlatformName").invoke(musicStatusConfigBean);
            if (platformName != null) {
                name = platformName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    /**
     * Only a non-null result counts as cached, so a failed lookup stores null and the next call
     * queries PackageManager again. The cache ignores packageName: after one success, every call
     * returns that same info.
     */
    private static PackageInfo loadPackageInfo(Context context, String packageName) {
        if (cachedPackageInfo != null) return cachedPackageInfo;
        PackageInfo ret = null;

        try {
            PackageManager pm = context.getPackageManager();
            ret = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            LogUtils.error("PackageUtils", "getPackageInfo error:" + e.getMessage());
        }

        cachedPackageInfo = ret;
        return ret;
    }

    /**
     * Returns 0 when the context is null or the lookup failed.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Returns an empty string on a null context or a failed lookup; a package without a
     * versionName can still give null.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * The guard makes this effectively run once per process. packageName is assigned before
     * getPackageInfo, so even when that call throws, later calls return early and keep the
     * fallback values "NULL" and -1.
     */
    private static void cacheVersionInfo(Context context) {
        if (!TextUtils.isEmpty(packageName)) return;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "NULL";
            versionCode = -1;
        }
    }

    /**
     * Fills the shared cache on first use with the given context; getVersionCode and
     * getVersionName then reuse it.
     */
    public static String getPackageName(Context context) {
        cacheVersionInfo(context);
        return packageName;
    }

    public static String getAppPackageName() {
        return "com.tencent.wecarflow";
    }

    /**
     * 获取当前进程名，优先读取 /proc/pid/cmdline，失败时查询运行中的进程列表
     */
    public static String getCurrentProcessName(Context ctx) {
        if (!TextUtils.isEmpty(processName)) return processName;
        int pid = android.os.Process.myPid();
        // This local shadows the static field of the same name. The static field is written only
        // at the end, and only with a non-empty result.
        String processName = null;
        BufferedReader reader = null;
        try {
            // The FileReader constructor that takes a Charset exists only from API 33; older
            // releases use the platform default charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline", StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            }
            // cmdline holds the process name padded with NUL bytes and no newline, so readLine
            // returns it all. trim strips the NULs because it removes every char at or below a
            // space.
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable e) {
            Log.e("PackageUtils", Log.getStackTraceString(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("PackageUtils", Log.getStackTraceString(e));
                }
            }
        }

        // Fallback when /proc could not be read or gave an empty name: scan the running processes
        // for this pid. If neither source yields a name, null or an empty string is returned and
        // nothing is cached, so the next call tries again.
        if (TextUtils.isEmpty(processName) && ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List runningAppProcesses = am.getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    Iterator it = runningAppProcesses.iterator();
                    while (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(processName)) PackageUtils2.processName = processName;
        return processName;
    }

    /**
     * 判断是否在主进程
     */
    public static boolean isMainProcess(Context context) {
        String curtProcess = PackageUtils2.getCurrentProcessName(context);
        String mainProcess = PackageUtils2.getPackageName(context);
        // An unknown current process name also counts as main. Example: for package "a.b", the
        // process "a.b:playerService" gives false, while an empty name gives true.
        return mainProcess.equals(curtProcess) || TextUtils.isEmpty(curtProcess);
    }

    /**
     * 判断是否在播放器所处的独立进程
     */
    public static boolean isPlayerProcess(Context context) {
        String curtProcess = PackageUtils2.getCurrentProcessName(context);
        // The expected name is the package name plus ":playerService", for example
        // "a.b:playerService". An unknown process name gives false.
        String process = context.getPackageName() + ":playerService";
        LogUtils.info("PackageUtils", "isPlayerProcess, curtProcess = " + curtProcess + ",  process should be = " + process);
        return process.equals(curtProcess);
    }

    /**
     * Lists every activity that can handle a HOME intent and returns true as soon as one belongs
     * to this package. So it reports whether this app is among the home apps, not which home app
     * is selected.
     */
    public static boolean isDefaultLauncher(Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> list = pm.queryIntentActivities(launcherIntent, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                String packageName = info.activityInfo.packageName;
                LogUtils.info("PackageUtils", "Launcher Found: " + packageName);
                // Check if own app is one of the launchers
                if(context.getPackageName().equals(packageName))
                    return true;
            }
            return false;
        }
        return false;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static void setSourceId(String sourceId) {
        PackageUtils2.sourceId = sourceId;
    }

    public static boolean isSpecialPlatform() {
        // Compares the reflected platform name with one fixed name, ignoring case; when the lookup
        // fails, the empty name gives false.
        if ("chehejia".equalsIgnoreCase(getPlatformName(ContextHolder2.getContext()))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDefaultReqFrom() {
        // Objects.equals makes a null request source count as not default.
        return Objects.equals(CommonParams.getReqFrom(), "0");
    }
}
