/*
 * Reads facts about this app and other installed packages from the Android package and activity
 * managers. Every package lookup goes through packageInfo, which turns any failure, an unknown
 * package included, into null, so callers return "", 0 or skip the entry instead of throwing. The
 * process name is worked out through a chain of fallbacks and cached in a static field for the
 * life of the process.
 */
package com.tencent.taes.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;

/** Process and package facts of this app and its neighbours. */
public final class PackageUtils {

    private static final String TAG = "PackageUtils";
    /**
     * Volatile so a name stored by one thread is seen by others; concurrent first calls may each
     * compute it, and the last write wins.
     */
    private static volatile String sProcessName;

    private PackageUtils() {
    }

    public static String getProcessName(Context context) {
        // Only a non-null name ends the lookup early, so a null result is stored but looked up
        // again on the next call.
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        // From API 28 the platform gives the name directly; on older versions, or with an empty
        // answer, the running processes are scanned for this pid, and the package name is the last
        // resort.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    public static boolean isMainAppProcess(Context context) {
        // The main process is the one whose name equals the package name; a process named like
        // "pkg:remote" is not.
        return context != null && TextUtils.equals(context.getPackageName(), getProcessName(context));
    }

    public static String getAppVersionName(Context context) {
        // context must not be null here, since its package name is read before packageInfo can
        // catch anything.
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        return info == null ? 0 : info.versionCode;
    }

    /** SHA1 of the package's first signing certificate, as upper-case hex pairs joined by ':'. */
    public static String getSHA1Signature(Context context, String pkgName) {
        PackageInfo info = packageInfo(context, pkgName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            // Only the first certificate is hashed. Each byte is masked to 0..255 and printed as
            // two upper-case hex digits, e.g. 0x0A gives "0A", so the 20-byte SHA1 digest gives 20
            // pairs and 19 colons.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getSHA1Signature failed: " + e.getMessage());
            return "";
        }
    }

    /** Name, version name and code of each installed package named; missing ones are left out. */
    public static JSONArray getPackagesAndTAIInfo(Context context, String[] packageNames) {
        // A null array gives null, but an empty one gives an empty JSONArray.
        if (packageNames == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String name : packageNames) {
            PackageInfo info = packageInfo(context, name, 0);
            if (info == null) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("packagename", name);
                item.put("appvn", info.versionName);
                // The version code is stored as a string, not a number.
                item.put("appvc", String.valueOf(info.versionCode));
                array.put(item);
            } catch (JSONException e) {
                Log.e(TAG, "getPackagesAndTAIInfo: " + e.getMessage());
            }
        }
        return array;
    }

    private static PackageInfo packageInfo(Context context, String pkg, int flags) {
        try {
            // NameNotFoundException for an absent package, and any other failure, becomes null.
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
