/*
 * Static logging facade that forwards every call to one shared, replaceable IDomainLogger. init or
 * setLogDomain points that logger at a per-domain folder under LogUtils.getFileLogRootPath. Each
 * level method returns early when the logger is null, so clearing it silences logging instead of
 * throwing.
 */
package com.tencent.wecarspeech.dmatomicx.utils;

import android.text.TextUtils;

import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.logger.DomainLogger;
import com.tencent.wecarspeech.util.logger.IDomainLogger;

public class DMLogUtil extends LogUtils {

    /**
     * Public and not final, so it can be changed; the new value only applies at the next init
     * call.
     */
    public static String TAG = "_DMAtomic_";

    /**
     * volatile so a logger installed by setLogger on one thread is seen by logging calls on other
     * threads.
     */
    public static volatile IDomainLogger sLogger = new DomainLogger();

    public static void setLogger(IDomainLogger inLogger) {
        sLogger = inLogger;
    }

    public static IDomainLogger getLogger() {
        return sLogger;
    }

    public static void init() {
        setLogDomain(TAG);
    }

    public static void setLogDomain(String domain) {
        // Does nothing when the domain is unchanged (TextUtils.equals also treats two nulls as
        // equal), so repeated init calls keep the file path. Otherwise, with a root of "/logs" and
        // the default TAG, the path becomes "/logs/_DMAtomic_" and is set before the domain.
        if (!TextUtils.equals(sLogger.getLogDomain(), domain)) {
            final String filePath = LogUtils.getFileLogRootPath() + "/" + domain;
            sLogger.setLogFilePath(filePath);
            sLogger.setLogDomain(domain);
        }
    }

    public static String getLogDomain() {
        return sLogger.getLogDomain();
    }

    /**
     * set consoleLevel fileLevel
     *
     * @param consoleLevel
     * @param fileLevel
     */
    public static void setLogLevel(int consoleLevel , int fileLevel) {
        if (null != sLogger) {
            sLogger.setLevel(consoleLevel);
            sLogger.setFileLogLevel(fileLevel);
        }
    }

    public static void f(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logF(tag, message);

    }

    public static void i(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logI(tag, message);
    }

    public static void e(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logE(tag, message);
    }

    public static void v(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logV(tag, message);
    }

    /**
     * This single-argument form passes an empty tag string to logD.
     */
    public static void d(String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logD("", message);
    }

    public static void w(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logW(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (sLogger == null) {
            return;
        }
        sLogger.logE(tag, message, throwable);
    }

    public static void d(String tag, String message) {
        if (sLogger == null) {
            return;
        }
        sLogger.logD(tag, message);
    }
}
