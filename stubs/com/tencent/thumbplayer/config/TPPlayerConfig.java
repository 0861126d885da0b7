// Stand-in for the ThumbPlayer SDK's global config: keeps the values set.
package com.tencent.thumbplayer.config;

public class TPPlayerConfig {
    private static boolean p2pEnable;
    private static String proxyDataDir;
    private static String proxyCacheDir;

    public static void setP2PEnable(boolean enable) {
        p2pEnable = enable;
    }

    public static void setProxyDataDir(String dir) {
        proxyDataDir = dir;
    }

    public static void setProxyCacheDir(String dir) {
        proxyCacheDir = dir;
    }
}
