/*
 * Holds a package name and an explicit intent with its class name set, which scanAndSortService
 * builds and getHostServiceInfo returns for binding; both fields are final and set once.
 */
package com.tencent.wecar.tts;

import android.content.Intent;

/**
 * A TAES host service found by {@link TAESSubServiceRouterStrategy}: its package and the intent
 * that binds it.
 */
public class ServiceItemInfo {
    public final String packageName;
    public final Intent intent;

    public ServiceItemInfo(String packageName, Intent intent) {
        this.packageName = packageName;
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "ServiceItemInfo{packageName=" + packageName + ", intent=" + intent + "}";
    }
}
