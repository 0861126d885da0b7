/*
 * A singleton that checks connectivity through NetworkUtils with the context ContextHolder holds,
 * so it reports false while no context is set.
 */
package com.tencent.taes.util;

/** Whether the device has a connected network now. */
public final class NetworkDetectUtils {

    private static final NetworkDetectUtils INSTANCE = new NetworkDetectUtils();

    private NetworkDetectUtils() {
    }

    public static NetworkDetectUtils getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(ContextHolder.getContext());
    }
}
