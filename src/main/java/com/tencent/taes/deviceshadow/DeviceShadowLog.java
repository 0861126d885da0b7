package com.tencent.taes.deviceshadow;

import com.tencent.taes.log.CloudTaesLog;

public class DeviceShadowLog {

    /**
     * One shared logger under the "Taes" and "ShadowDevice" tags for the whole package.
     */
    public static CloudTaesLog log = CloudTaesLog.getLog("Taes", "ShadowDevice");

    public static void logError(String tlag, String msg, String bizTag, boolean flag) {
        log.e(tlag, msg, bizTag, flag);
    }
}
