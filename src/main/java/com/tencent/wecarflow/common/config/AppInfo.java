/*
 * Static getters that forward to CommonParams at each call, so values set there later are seen.
 */
package com.tencent.wecarflow.common.config;

import com.tencent.wecarflow.network.CommonParams;

/**
 * The app's identity for request bodies of the older request beans; the values stand in
 * CommonParams, which the app fills at start.
 */
public class AppInfo {
    /**
     * Copied from CommonParams.SESSION_ID when AppInfo is first loaded. Being public and
     * non-final, it can be reassigned by any caller.
     */
    public static String lifecycleId = CommonParams.SESSION_ID;

    private AppInfo() {
    }

    public static String getAppVersionName() {
        return CommonParams.getApkVersionName();
    }

    public static String getAppVersionCode() {
        return CommonParams.getApkVersionCode();
    }

    public static String getLocalLang() {
        return CommonParams.getLocalLanguage();
    }

    public static String getDeviceId() {
        return CommonParams.getDeviceId();
    }

    public static String getWecarId() {
        return CommonParams.getWeCarId();
    }
}
