package com.tencent.taes.util;

import android.content.Context;

/** Version facts of the running app. */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    public static String getVersionName(Context context) {
        return PackageUtils.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return PackageUtils.getAppVersionCode(context);
    }
}
