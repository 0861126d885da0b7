// Stand-in for the ThumbPlayer SDK's global proxy registry. No download proxy runs here, so no
// service type has a proxy: getPlayerProxy answers null, which the app's callers handle.
package com.tencent.thumbplayer.datatransport;

public class TPProxyGlobalManager {
    private static final TPProxyGlobalManager INSTANCE = new TPProxyGlobalManager();

    public static TPProxyGlobalManager getInstance() {
        return INSTANCE;
    }

    public ITPProxyManagerAdapter getPlayerProxy(int serviceType) {
        return null;
    }
}
