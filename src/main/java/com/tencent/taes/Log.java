/*
 * Routes every framework log call through one shared CloudTaesLog instance. The level methods (d,
 * e, i, v, w) are kept, and extra overloads carry a business tag, an upload flag, extra key-value
 * pairs or a throwable. Each method is a one-line pass-through, so filtering, formatting and
 * uploading are left to CloudTaesLog.
 */
package com.tencent.taes;

import androidx.annotation.Keep;

import com.tencent.taes.log.CloudTaesLog;

import java.util.Map;

@Keep
public class Log {
    /**
     * Created once when the class loads, with fixed group names; every static method below writes
     * through it.
     */
    private static CloudTaesLog taesLog = CloudTaesLog.getLog("Taes", "Framework");

    /**
     * Business tag that framework code passes as bizTag, for example together with enforceUpload
     * true in TaesCoreSDKInitHelper.
     */
    public final static String TAES_FRAMEWORK_BIZ_TAG = "TAES_FRAMEWORK";

    public static void d(String tag, String content) {
        taesLog.d(tag, content);
    }

    public static void e(String tag, String content) {
        taesLog.e(tag, content);
    }

    public static void i(String tag, String content) {
        taesLog.i(tag, content);
    }

    public static void v(String tag, String content) {
        taesLog.v(tag, content);
    }

    public static void w(String tag, String content) {
        taesLog.w(tag, content);
    }

    /**
     * These overloads add a business tag and a flag asking the logger to upload the entry; both
     * are forwarded unchanged.
     */
    public static void d(String tag, String content, String bizTag, boolean enforceUpload) {
        taesLog.d(tag, content, bizTag, enforceUpload);
    }

    public static void e(String tag, String content, String bizTag, boolean enforceUpload) {
        taesLog.e(tag, content, bizTag, enforceUpload);
    }

    public static void i(String tag, String content, String bizTag, boolean enforceUpload) {
        taesLog.i(tag, content, bizTag, enforceUpload);
    }

    public static void v(String tag, String content, String bizTag, boolean enforceUpload) {
        taesLog.v(tag, content, bizTag, enforceUpload);
    }

    public static void w(String tag, String content, String bizTag, boolean enforceUpload) {
        taesLog.w(tag, content, bizTag, enforceUpload);
    }

    /**
     * Same as above, with a map of extra key-value fields attached to the entry.
     */
    public static void d(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        taesLog.d(tag, content, bizTag, extra, enforceUpload);
    }

    public static void e(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        taesLog.e(tag, content, bizTag, extra, enforceUpload);
    }

    public static void i(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        taesLog.i(tag, content, bizTag, extra, enforceUpload);
    }

    public static void v(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        taesLog.v(tag, content, bizTag, extra, enforceUpload);
    }

    public static void w(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        taesLog.w(tag, content, bizTag, extra, enforceUpload);
    }

    public static void e(String tag, String content, Throwable t) {
        taesLog.e(tag, content, t);
    }

    public static void e(String tag, String content, Throwable t, String bizTag, boolean enforceUpload) {
        taesLog.e(tag, content, t, bizTag, enforceUpload);
    }

    /**
     * This overload takes bizTag before the throwable but hands them to CloudTaesLog throwable
     * first, then bizTag, so callers must follow this method's parameter order rather than the
     * delegate's.
     */
    public static void e(String tag, String content, String bizTag, Throwable t, Map<String, String> extra, boolean enforceUpload) {
        taesLog.e(tag, content, t, bizTag, extra, enforceUpload);
    }
}
