// Stand-in for the TAI utils package helper: this app's version name, or "" when unknown.
package com.tencent.taiutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
