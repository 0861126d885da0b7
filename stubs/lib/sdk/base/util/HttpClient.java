// Stand-in for the lib.sdk.base SDK's client helpers. Nothing is sent: a storage error is only
// logged; no device id service is joined, so the ids are unknown (null).
package lib.sdk.base.util;

import android.util.Log;

public class HttpClient {
    private static final String TAG = "HttpClient";

    public static void onStorageError(String key, int code) {
        Log.w(TAG, "storage error " + code + " for " + key);
    }

    /** Whether at least intervalHours have passed since lastTime (ms). */
    public static boolean isIntervalElapsed(long lastTime, int intervalHours) {
        return System.currentTimeMillis() - lastTime >= intervalHours * 3600_000L;
    }

    public static Ids getIds(String appKey) {
        return new Ids(null, null);
    }

    public static class Ids {
        private final String q16;
        private final String q36;

        public Ids(String q16, String q36) {
            this.q16 = q16;
            this.q36 = q36;
        }

        public String getQ16() {
            return q16;
        }

        public String getQ36() {
            return q36;
        }
    }
}
