// Stand-in for the lib.sdk.base SDK's logger: to android.util.Log.
package lib.sdk.base.log;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "SdkBase";

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
