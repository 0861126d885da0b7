// Stand-in for the Alibaba Alpha start-up framework's global settings.
package com.alibaba.android.alpha;

public class AlphaConfig {
    private static boolean loggable;

    public static void setLoggable(boolean value) {
        loggable = value;
    }
}
