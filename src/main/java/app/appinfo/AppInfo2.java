/*
 * Supplies app identity details from the context held by SdkInfo: a version string read from the
 * package manager, a private storage directory under the app's files dir, the process name and the
 * pid. The version and process name are computed once and kept in static fields; getVersion goes
 * through buildVersionString, which depends on getPackageName. Failures give an empty string
 * rather than an exception.
 */
package app.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.logger.Logger2;
import app.sdk.SdkInfo;

import java.io.File;
import java.lang.reflect.Method;

public class AppInfo2 {
    /**
     * Null means not yet resolved; a failed lookup leaves it null, so the next call tries again.
     */
    public static String cachedProcessName = null;
    /**
     * An empty string from a failed build is non-null, so it is cached too and is not retried.
     */
    public static String cachedVersion = null;

    public static String getVersion() {
        if (cachedVersion == null) {
            cachedVersion = buildVersionString();
        }
        return cachedVersion;
    }

    /**
     * Returns "" when no context is available or the directory cannot be created, so callers get
     * an empty path instead of an exception.
     */
    public static String getBaseDir() {
        Context context =  SdkInfo.getInstance().getContext();
        if (context == null) {
            return "";
        } else {
            File baseDir = new File(context.getFilesDir(), "qm");
            if (!baseDir.exists()) {
                if (!baseDir.mkdirs()) {
                    return "";
                }
            }
            return baseDir.getAbsolutePath();
        }
    }

    /**
     * Calling this also creates the base directory if it is missing, as a side effect of
     * getBaseDir.
     */
    public static String resolvePath(String subPath) {
        return (new File(getBaseDir(), subPath)).getAbsolutePath();
    }

    public static synchronized String buildVersionString() {
        String packageName = getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            Context context = SdkInfo.getInstance().getContext();
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                if (versionName != null && versionName.trim().length() > 0) {
                    // Line breaks become spaces and a pipe becomes %7C, so the result never
                    // carries those characters.
                    versionName = versionName.trim().replace('\n', ' ').replace('\r', ' ').replace("|", "%7C");
                    char[] chars = versionName.toCharArray();
                    int count1 = 0;
                    for (char aChar : chars) {
                        if (aChar == '.') {
                            ++count1;
                        }
                    }
                    // Names with fewer than four parts get the version code appended
                    if (count1 < 3) {
                        versionName = versionName + "." + versionCode;
                    }
                    return versionName;
                } else {
                    return "" + versionCode;
                }
            } catch (Exception e) {
                Logger2.error(e);
                e.toString();
                return "";
            }
        }
    }

    public static String getPackageName() {
        Context context =  SdkInfo.getInstance().getContext();
        String packageName = null;
        if (context != null) {
            packageName = context.getPackageName();
        }
        // Null is normalized to "", so callers only need an emptiness check.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        return packageName;
    }

    public static String getProcessName() {
        if (cachedProcessName != null) {
            return cachedProcessName;
        } else {
            try {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                String methodName;
                // From API 18 the static currentProcessName is read; older levels use
                // currentPackageName instead.
                if (Build.VERSION.SDK_INT >= 18) {
                    methodName = "currentProcessName";
                } else {
                    methodName = "currentPackageName";
                }
                Method method = clazz.getDeclaredMethod(methodName);
                // The target is static, so it is invoked with a null receiver.
                Object result = method.invoke(null);
                cachedProcessName = (String)result;
                return cachedProcessName;
            } catch (Throwable e) {
                Logger2.error(e);
                return "";
            }
        }
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }
}
