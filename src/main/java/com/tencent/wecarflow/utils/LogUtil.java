/*
 * Three one-line forwards to the LogUtils method of the same level, with tag and message passed
 * through unchanged.
 */
package com.tencent.wecarflow.utils;

/**
 * The logging names of the older modules; each goes to {@link LogUtils} at its level.
 */
public class LogUtil {
    public static void debug(String tag, String msg) { LogUtils.debug(tag, msg); }
    public static void info(String tag, String msg) { LogUtils.info(tag, msg); }
    public static void error(String tag, String msg) { LogUtils.error(tag, msg); }
}
