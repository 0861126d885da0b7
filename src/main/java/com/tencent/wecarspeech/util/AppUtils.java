/*
 * Static helpers that ask the Android PackageManager and ActivityManager about the running app and
 * other installed packages: label, icon, version, signing-certificate digest, manifest meta-data,
 * a storage path and explicit service intents. Most lookups catch failures, log them through
 * LogUtils and return null, 0, false or an empty string instead of throwing. A class-wide list,
 * filled by addEcologicalApplication and read by isEcologicalApplication under the same class
 * lock, extends a fixed set of accepted package names. issEcologicalApplication applies that check
 * to each package reported for a given number.
 */
package com.tencent.wecarspeech.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Keep
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Created lazily on the first add and only touched inside the two static synchronized methods,
     * so reads and writes share the class monitor; it may hold duplicates, which do not change the
     * contains check.
     */
    private static List<String> mEcologicalApplication;

    /**
     * Names added here are accepted by isEcologicalApplication in addition to its fixed names; no
     * name can be removed once added.
     */
    public static synchronized void addEcologicalApplication(String applicationName) {
        if (mEcologicalApplication == null) {
            mEcologicalApplication = new ArrayList<>();
        }
        mEcologicalApplication.add(applicationName);
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        String packageName = getPackageName(context);
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            // labelRes is 0 when the label is not a resource, so getString throws, the catch logs
            // it, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            LogUtils.e(TAG, "getAppName : ", e);
        }
        return null;
    }

    /**
     * Returns null if the package is not found. An icon that is not a BitmapDrawable, e.g. an
     * adaptive icon, is drawn into a new bitmap.
     */
    public static Bitmap getBitmap(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(context), 0);
            Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below
            // 1, so for example a width of -1 becomes a 1-pixel width here.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the whole canvas or draw() would paint nothing or only part of the
            // icon.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(TAG, "getBitmap, with exception: " + e);
        }
        return null;
    }

    public static Intent getExplicitIntent(Context context, Intent implicitIntent, String targetPackageName) {
        // 参数为0时，以下方法是通过implicitIntent找到所有注册为该implicitIntent的Service
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = null;
        if (pm != null) {
            try {
                // queryIntentServices may list services from several packages; a failure here
                // leaves resolveInfo null, and the method returns null.
                resolveInfo = pm.queryIntentServices(implicitIntent, 0);
            } catch (Exception e) {
                LogUtils.w(TAG, "getExplicitIntent, with exception: " + e);
            }
        }
        if (resolveInfo == null) return null;
        // use the first service that belongs to the target package
        for (ResolveInfo rInfo : resolveInfo) {
            String packageName = rInfo.serviceInfo.packageName;
            // Only the first match in the order PackageManager returns is used; an empty list or
            // no match in the target package yields null.
            if (!packageName.equals(targetPackageName)) continue;
            LogUtils.d(TAG, "serviceInfo packageName = " + packageName);
            // 拼装一个新的Explicit Intent
            String className = rInfo.serviceInfo.name;
            ComponentName componentName = new ComponentName(packageName, className);
            // Copying the implicit intent keeps its action, data and extras; only the component is
            // added, which makes the intent explicit.
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(componentName);
            return explicitIntent;
        }
        return null;
    }


    public static String getExternalPath(Context context) {
        if (context == null) return "";
        try {
            File dir;
            // Before KITKAT the shared external storage root is used instead of the app-specific
            // external directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dir = context.getExternalFilesDir(null);
            } else {
                dir = Environment.getExternalStorageDirectory();
            }
            if (dir != null) {
                return dir.getPath();
            } else {
                // getExternalFilesDir returns null when external storage is unavailable, so the
                // internal cache directory serves as the fallback path.
                return context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getExternalPath with exception : " + e.getMessage(), e);
        }
        return "";
    }

    public static String getMetaDataValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }

            // GET_META_DATA is needed, or metaData stays null and every key would read as missing.
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Bundle.getString returns null both for an absent key and for a value that is not
                // a String, such as an integer meta-data entry.
                return applicationInfo.metaData.getString(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String[] getPkgNameAcrossPid(@NonNull Context context, int pid) {
        // Returns whatever PackageManager.getPackagesForUid reports for the given number, which is
        // null when nothing matches; callers must check for null.
        return context.getPackageManager().getPackagesForUid(pid);
    }

    public static String getSHA1Signature(Context paramContext) {
        try {
            PackageInfo packageInfo = paramContext.getPackageManager().getPackageInfo(getPackageName(paramContext),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is digested; any further certificates are ignored.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255 before conversion; for
                // example the bytes 0x0A and 0xFF become "A" and "FF", padded to "0A:FF".
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                // No colon follows the last byte, so a 20-byte SHA-1 digest yields 40 hex digits
                // and 19 colons, 59 characters in all.
                if (i < publicKey.length - 1) {
                    hexString.append(":");
                }
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtils.w(TAG, "getSHA1Signature, with exception: " + e1);
        } catch (NoSuchAlgorithmException e2) {
            LogUtils.w(TAG, "getSHA1Signature, with exception: " + e2);
        }
        return null;
    }

    public static String getServiceMataData(Context context, String actionName, String key) {
        if (context == null) {
            return null;
        }
        List<ResolveInfo> resolveInfos = null;
        Intent intent = new Intent(actionName);
        PackageManager pkgMgr = context.getPackageManager();
        if (pkgMgr != null) {
            try {
                //GET_META_DATA
                resolveInfos = pkgMgr.queryIntentServices(intent, PackageManager.GET_META_DATA);
            } catch (Exception e) {
                LogUtils.w(TAG, "getArkServerPkg, get resoleveInfos with exception:" + e);
            }
        }
        if (resolveInfos == null || resolveInfos.size() < 1) {
            return null;
        }
        // Only the first resolved service is read, whatever its package, so with several matching
        // services the result depends on the order PackageManager returns.
        ResolveInfo firstResInfo = resolveInfos.get(0);
        if (firstResInfo != null &&
                firstResInfo.serviceInfo != null &&
                firstResInfo.serviceInfo.metaData != null) {
            String arkServerPkgName = firstResInfo.serviceInfo.metaData.getString(key);

            return arkServerPkgName;
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            // On failure the method returns 0, which callers cannot tell apart from a real version
            // code of 0.
            return info.versionCode;
        } catch (Exception e) {
            LogUtils.w(TAG, "getVersionCode, with exception: " + e);
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            return info.versionName;
        } catch (Exception e) {
            LogUtils.w(TAG, "getVersionName, with exception: " + e);
            return null;
        }
    }

    public static boolean isAPPInstalled(Context context, final String pkgName) {
        PackageInfo pkgInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            // A missing package makes getPackageInfo throw NameNotFoundException, which the catch
            // turns into false; any other Throwable also gives false.
            pkgInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            LogUtils.d(TAG, "getPkgInfo=" + pkgInfo + ", pkgName=" + pkgName);
        } catch (Throwable err) {
            LogUtils.e(TAG, "err = " + err.getMessage(), err);
            err.printStackTrace();
        }
        return (pkgInfo != null);
    }

    public static boolean isArkServerDefaultIndependentProcess(Context context) {
        boolean nonSubProcess = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, in which case the loop is skipped and the result
        // stays false.
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                // 该进程是arkserver的子进程
                if (appProcessInfo.pid == Process.myPid()
                        && appProcessInfo.processName.startsWith(context.getPackageName())
                        && appProcessInfo.processName.contains("intraspeechserver")) {
                    nonSubProcess = true;
                    break;
                }
            }
        }
        return nonSubProcess;
    }

    public static synchronized boolean isEcologicalApplication(String packageName) {
        // Registered names are checked first; a null packageName matches nothing in the fixed list
        // below and gives false unless null itself was added.
        if (mEcologicalApplication != null && mEcologicalApplication.contains(packageName)) {
            return true;
        }

        // The fixed names are compared with equals, so matches are exact and case-sensitive.
        return "com.tencent.wecar".equals(packageName)
                || "com.tencent.wecarflow".equals(packageName)
                || "com.tencent.wecarnavi".equals(packageName)
                || "com.tencent.wecar.karaoke".equals(packageName)
                || "com.tencent.wemeet.car".equals(packageName)
                || "com.tencent.wecarintraspeech.arkserver".equals(packageName)
                || "com.tencent.wecarspeech".equals(packageName)
                || "com.tencent.wecarmas".equals(packageName)
                || "com.tencent.mm".equals(packageName)
                || "com.tencent.wecarflow2".equals(packageName)
                || "com.tencent.taes".equals(packageName)
                || "com.tencent.wecarspeech.clientsdkdemo".equals(packageName)
                || "com.tencent.tai.pal.clientsdkdemo".equals(packageName)
                || "com.tencent.karaokecar".equals(packageName);
    }

    /**
     * Returns true as soon as any package reported for the given number passes
     * isEcologicalApplication; a null array from getPkgNameAcrossPid gives false.
     */
    public static boolean issEcologicalApplication(@NonNull Context context, int pid) {
        String[] packageNameArray = getPkgNameAcrossPid(context, pid);
        if (packageNameArray == null) return false;
        for (String packageName : packageNameArray) {
            if (isEcologicalApplication(packageName)) {
                return true;
            }
        }
        return false;
    }
}
