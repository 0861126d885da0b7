package com.tencent.wecarflow.utils;

/**
 * The logging names of the older modules; each goes to {@link LogUtils} at its level.
 */
public class LogUtil {
    public static void d(String tag, String msg) { LogUtils.debug(tag, msg); }
    public static void debug(String tag, String msg) { LogUtils.debug(tag, msg); }
    public static void logDebug(String tag, String msg) { LogUtils.debug(tag, msg); }
    public static void i(String tag, String msg) { LogUtils.info(tag, msg); }
    public static void info(String tag, String msg) { LogUtils.info(tag, msg); }
    public static void log(String tag, String msg) { LogUtils.info(tag, msg); }
    public static void logInfo(String tag, String msg) { LogUtils.info(tag, msg); }
    public static void e(String tag, String msg) { LogUtils.error(tag, msg); }
    public static void error(String tag, String msg) { LogUtils.error(tag, msg); }
    public static void logError(String tag, String msg) { LogUtils.error(tag, msg); }
}
