// Stand-in for the Hippy engine's log helper: debug lines go to android.util.Log.
package com.tencent.mtt.hippy.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
