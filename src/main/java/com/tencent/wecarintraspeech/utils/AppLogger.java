/*
 * Static logging front that writes messages through one shared IDomainLogger while keeping the
 * inherited LogUtils configuration in step. Domain and level changes go to both loggers, but the
 * v, d, i, w and e calls reach only the domain logger. setLogDomain also points the domain
 * logger's file output at a subfolder named after the domain.
 */
package com.tencent.wecarintraspeech.utils;

import android.text.TextUtils;

import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.logger.DomainLogger;
import com.tencent.wecarspeech.util.logger.IDomainLogger;

public class AppLogger extends LogUtils {
    /**
     * Volatile, so any reassignment of the logger is seen by every thread using the static log
     * methods.
     */
    protected static volatile IDomainLogger domainLogger = new DomainLogger();

    public static IDomainLogger getLogger() {
        return domainLogger;
    }

    public static void setLogDomain(String domain) {
        // Only a changed domain resets the file path, e.g. domain "asr" gives getFileLogRootPath()
        // + "/asr"; repeating the same domain leaves the logger untouched, and TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(domainLogger.getLogDomain(), domain)) {
            domainLogger.setLogDomain(domain);
            domainLogger.setLogFilePath(getFileLogRootPath() + "/" + domain);
        }
        // LogUtils receives the domain on every call, even when it has not changed.
        LogUtils.setLogDomain(domain);
    }

    public static void setLogLevel(int consoleLogLevel, int fileLogLevel) {
        // A null logger makes this skip the domain logger but still update LogUtils.
        if (domainLogger != null) {
            domainLogger.setLevel(consoleLogLevel);
            domainLogger.setFileLogLevel(fileLogLevel);
        }
        LogUtils.setLogLevel(consoleLogLevel, fileLogLevel);
    }

    public static void v(String tag, String message) {
        if (domainLogger != null) {
            domainLogger.logV(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (domainLogger != null) {
            domainLogger.logD(tag, message);
        }
    }

    /**
     * Tagless variant that logs with an empty tag.
     */
    public static void d(String message) {
        if (domainLogger != null) {
            domainLogger.logD("", message);
        }
    }

    public static void i(String tag, String message) {
        if (domainLogger != null) {
            domainLogger.logI(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (domainLogger != null) {
            domainLogger.logW(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (domainLogger != null) {
            domainLogger.logE(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (domainLogger != null) {
            domainLogger.logE(tag, message, throwable);
        }
    }
}
