// Stand-in for the device SDK's logger: to android.util.Log.
package sdk.device.core.log;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "DeviceSdk";

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }
}
