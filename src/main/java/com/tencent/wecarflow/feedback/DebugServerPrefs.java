/*
 * Caches the debug-server flag from the private settings preferences. The first read loads it and
 * later reads use the cache, while setDebugServer updates the cache and writes the preferences
 * asynchronously.
 */
package com.tencent.wecarflow.feedback;

import android.content.Context;

public class DebugServerPrefs {
    private static boolean debugServer;
    private static boolean loaded;

    public static boolean isDebugServer(Context context) {
        if(!loaded) {
            debugServer = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("debug_server", false);
            loaded = true;
        }

        return debugServer;
    }

    public static void setDebugServer(Context context, boolean debug) {
        debugServer = debug;
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("debug_server", debug).apply();
    }
}
