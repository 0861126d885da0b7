/*
 * Static getters that read their values at call time and cache nothing, so a value set later in
 * CommonParams shows on the next call and is an empty string before start-up sets it; the last
 * getter reads getNickName of the AccountProxy singleton.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.account.AccountProxy;

/**
 * The app and device identity that analytics events carry; the values stand in CommonParams,
 * which the app fills at start, and in the account.
 */
public class AppInfo {

    private AppInfo() {
    }

    public static String getDeviceId() {
        return CommonParams.getDeviceId();
    }

    public static String getWeCarId() {
        return CommonParams.getWeCarId();
    }

    public static String getAppVersion() {
        return CommonParams.getApkVersionName();
    }

    /** The signed-in account's token; empty when nobody is signed in. */
    public static String getLoginToken() {
        return AccountProxy.getInstance().getNickName();
    }
}
