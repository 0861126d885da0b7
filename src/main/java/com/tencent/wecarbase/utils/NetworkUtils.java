/*
 * Pairs a connectivity check with one process-wide audio stream setting kept in a volatile static.
 */
package com.tencent.wecarbase.utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, and the audio stream the SDK's voice prompts use.
 */
public final class NetworkUtils {
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; STREAM_MUSIC
     * until setStreamType is called.
     */
    private static volatile int sStreamType = AudioManager.STREAM_MUSIC;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires a connected network: no active network, or one still connecting, gives false.
        return info != null && info.isConnected();
    }

    public static int getStreamType() {
        return sStreamType;
    }

    public static void setStreamType(int streamType) {
        sStreamType = streamType;
    }
}
