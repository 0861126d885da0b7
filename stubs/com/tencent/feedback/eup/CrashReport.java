// Stand-in for the Bugly crash-report SDK (com.tencent.feedback.eup.CrashReport): no handler is
// installed and nothing is sent; the settings are taken and dropped.
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, boolean isMainProcess) {
    }

    public static void initNativeCrashReport(Context context, String tombDir, boolean debug) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void setDeviceModel(Context context, String model) {
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static void putUserData(Context context, String key, String value) {
    }
}
