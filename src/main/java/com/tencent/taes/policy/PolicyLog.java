/*
 * Sends policy debug and error messages to one shared CloudTaesLog channel, passing tag and
 * message through unchanged.
 */
package com.tencent.taes.policy;

import com.tencent.taes.log.CloudTaesLog;

/**
 * 策略内部日志统一接入口
 *
 */

public class PolicyLog {

    private static CloudTaesLog cloudLog = CloudTaesLog.getLog("Taes", "Policy");

    public static void debug(String tag, String message) {
        cloudLog.d(tag, message);
    }

    public static void error(String tag, String message) {
        cloudLog.e(tag, message);
    }
}
