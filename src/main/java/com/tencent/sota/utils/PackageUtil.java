/*
 * Queries the package manager about installed apps and hands install jobs to a separate installer
 * app. Lookups swallow their failures and return a fallback instead: an empty string, an empty
 * list or map, null, or false. Both version maps are built from one full installed-package scan,
 * and one of them is filtered by name. startInstallerService first uses isAppInstalled to check
 * that the installer package is present, and only then sends it the APK path and options.
 */
package com.tencent.sota.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PackageUtil {
    /**
     * Returns an empty string when the package is not found, so callers must check for that before
     * using the result as a path.
     */
    public static String getSourceDir(Context context, String packageName) {
        String sourceDir = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            sourceDir = applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            SotaLogUtil.e("SOTA_TAES", "", e);
        }
        return sourceDir;
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // With this empty default, a failed query looks the same as having no packages.
        List<PackageInfo> installPackages = Collections.emptyList();
        try {
            PackageManager pm = context.getPackageManager();
            installPackages = pm.getInstalledPackages(0);

        } catch (Exception e) {
            SotaLogUtil.e("SOTA_TAES", "getInstalledPackages", e);
        }
        return installPackages;
    }

    @NonNull
    public static Map<String, PackageInfo> getPackageInfos(@NonNull Context context, @NonNull Iterable<String> packages) {
        // Names that are null, empty or not installed are skipped silently, and a repeated name
        // just overwrites its own entry.
        Map<String, PackageInfo> map = new ArrayMap<>(8);
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            if (!TextUtils.isEmpty(pkg)) {
                try {
                    PackageInfo info = pm.getPackageInfo(pkg, 0);
                    if (info != null) {
                        map.put(pkg, info);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return map;
    }

    public static boolean startInstallerService(@NonNull Context context, @NonNull String path, @NonNull String pkgName, boolean openAfterInstall) {
        SotaLogUtil.d("SOTA_TAES", "PackageUtil.startSotaInstallerService: path: " + path + " pkgName: " + pkgName + " isOpenApp: " + openAfterInstall);
        // Nothing is sent unless the installer app exists; otherwise false is returned without
        // logging a reason.
        if (isAppInstalled(context, "com.tencent.sotainstaller")) {
            Intent intent = new Intent();
            intent.setClassName("com.tencent.sotainstaller", "com.tencent.sotainstaller.InstallerService");
            intent.putExtra("INSTALL_APP_PKG", pkgName);
            intent.putExtra("INSTALL_APP_PATH", path);
            intent.putExtra("INSTALL_OPEN_APP_PKG_ATY", openAfterInstall);
            try {
                // From Android O the service has to be started as a foreground service. A true
                // result means only that the start call did not throw, not that the install
                // worked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                return true;
            } catch (Exception e) {
                SotaLogUtil.e("SOTA_TAES", "startSotaInstallerService", e);
            }
        }
        return false;
    }

    /**
     * Returns null for a null context, a missing package manager, or any lookup error, including
     * an unknown package.
     */
    @Nullable
    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    if (info == null)
                        return null;
                    return info;
                }
            }
        } catch (Exception e) {
            SotaLogUtil.e("SOTA_TAES", "PackageUtil.getPackageInfoByPackageName: ", e);
        }
        return null;
    }

    public static Map<String, String> getVersionMap(Context context) {
        List<PackageInfo> list = getInstalledPackages(context);
        Map<String, String> pkgVersionMap = new ArrayMap<>(32);
        // Keys are package names and values are versionName, which may be null for packages that
        // declare none.
        for (PackageInfo info : list) {
            pkgVersionMap.put(info.packageName, info.versionName);
        }
        return pkgVersionMap;
    }

    public static Map<String, String> getTencentVersionMap(Context context) {
        List<PackageInfo> list = getInstalledPackages(context);
        Map<String, String> pkgVersionMap = new ArrayMap<>(8);
        PackageInfo packageInfo;
        if (!list.isEmpty()) {
            for (PackageInfo info : list) {
                packageInfo = info;
                // This substring test is case-sensitive, so "com.tencent.map" qualifies but
                // "com.Tencent.x" does not.
                if (packageInfo.packageName.contains("tencent")) {
                    pkgVersionMap.put(packageInfo.packageName, packageInfo.versionName);
                }
            }
        }

        return pkgVersionMap;
    }

    /**
     * 检查应用是否安装
     */
    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // A package that cannot be found is logged at error level, even though this just means
            // the app is not installed.
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info != null;
        } catch (PackageManager.NameNotFoundException ignore) {
            SotaLogUtil.e("SOTA_TAES", "isAppInstalled", ignore);
        }
        return false;
    }

}
