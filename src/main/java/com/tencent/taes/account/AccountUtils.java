/*
 * Static helpers that read installed-package metadata through PackageManager and a device id
 * stored in a file on external storage, falling back to an empty string when the data can't be
 * read.
 */
package com.tencent.taes.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AccountUtils {
    public static String getAppName(Context context, String packageName) {
        try {
            // getPackageInfo throws for a package that isn't installed, and the catch turns that
            // into "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                int labelRes = packageInfo.applicationInfo.labelRes;
                // The label is resolved from the target app's own resources, since labelRes is a
                // resource id inside that package.
                return context.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo).getString(labelRes);
            }
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("", "getAppName", e);
        }
        return "";
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            AccountLogger.errorWithThrowable("", "getVersionString", e);
        }
        return "";
    }

    public static String getWecarflowOldDeviceId() {
        File file = null;
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filePath = sdCardPath + "/tencent/wecarnavi/deviceId";

        file = new File(filePath);

        // A missing path, a directory or an empty file all return "" without opening a reader.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            return "";
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is returned; try-with-resources closes the reader on every path.
            String deviceId = reader.readLine();
            return deviceId;
        } catch (Exception theE) {
            AccountLogger.errorWithThrowable("AccountUtils", "getWecarflowOldDeviceIdFromSDCard", theE);
        }
        return "";
    }
}
