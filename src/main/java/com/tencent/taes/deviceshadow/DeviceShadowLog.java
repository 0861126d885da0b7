/*
 * Static wrapper around one CloudTaesLog tagged "Taes"/"ShadowDevice". Most calls in these files
 * use the log field directly; logError reports the account-load failure.
 */
package com.tencent.taes.deviceshadow;

import com.tencent.taes.log.CloudTaesLog;

public class DeviceShadowLog {

    public static CloudTaesLog log = CloudTaesLog.getLog("Taes", "ShadowDevice");

    public static void logError(String tlag, String msg, String bizTag, boolean flag) {
        log.e(tlag, msg, bizTag, flag);
    }

    public static void d(String tag, String msg) {
        log.d(tag, msg);
    }

    public static void d(String tag, String msg, String bizTag, boolean flag) {
        log.d(tag, msg, bizTag, flag);
    }

    public static void e(String tag, String msg) {
        log.e(tag, msg);
    }
}
