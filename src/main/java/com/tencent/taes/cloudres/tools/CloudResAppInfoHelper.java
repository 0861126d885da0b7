/*
 * Caches the app's version code, version name and package name, reading each from the Application
 * context on first use unless a setter supplied it. Sentinels mark a missing value: -1 for the
 * code and an empty string for the names. Setting the code to -1, or a name to an empty string or
 * null, makes the next getter look the value up again.
 */
package com.tencent.taes.cloudres.tools;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.log.LogUtils;

@Keep
public class CloudResAppInfoHelper {
    private static final String TAG = "AppInfoHelper";
    private static int appVersionCode = -1;
    private static String appVersionName = "";
    private static String packageName = "";

    public static int getAppVersionCode() {
        if (appVersionCode == -1) {
            appVersionCode = AndroidUtils.getVersionCode(ApplicationHelper.getContext());
        }
        LogUtils.v(TAG , "getAppVersionCode = " +  appVersionCode);
        return appVersionCode;
    }

    public static String getAppVersionName() {
        if(TextUtils.isEmpty(appVersionName)){
            appVersionName = AndroidUtils.getVersionName(ApplicationHelper.getContext());
        }
        LogUtils.v(TAG , "getAppVersionName = " +  appVersionName);
        return appVersionName;
    }

    public static String getPackageName(){
        if(TextUtils.isEmpty(packageName)){
            packageName = ApplicationHelper.getContext().getPackageName();
        }
        LogUtils.v(TAG , "getPackageName = " +  packageName);
        return packageName;
    }

    public static void setAppVersionCode(int c) {
        appVersionCode = c;
    }

    public static void setAppVersionName(String v) {
        appVersionName = v;
    }

    /**
     * Only forwards to ApplicationHelper, which every lookup here uses for its context.
     */
    public static void setContext(Application application) {
        ApplicationHelper.setContext(application);
    }

    public static void setPackageName(String p) {
        packageName = p;
    }
}
