// Stand-in for the ThumbPlayer SDK's global manager: keeps the settings and log listener given;
// there is no player engine or download proxy to start.
package com.tencent.thumbplayer.api;

import android.content.Context;

public class TPPlayerMgr {
    private static boolean debugEnable;
    private static boolean proxyEnable;
    private static int proxyServiceType;
    private static OnLogListener logListener;

    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    public static void initSdk(Context context, String appKey, int platform) {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setProxyEnable(boolean enable) {
        proxyEnable = enable;
    }

    public static void setProxyServiceType(int serviceType) {
        proxyServiceType = serviceType;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }
}
