/*
 * Routes every log call of the speech modules through one shared IDomainLogger. setLogDomain names
 * the domain and points its file output at a folder under getFileLogRootPath, setLogLevel pushes
 * the console and file thresholds, and the d/i/w/e methods and their long-named aliases forward
 * each message. Call setExternalStoragePath before setLogDomain, because the file path is built
 * only when the domain changes and is not rebuilt later.
 */
package com.tencent.wecarspeech.util;

import com.tencent.wecarspeech.util.logger.DomainLogger;
import com.tencent.wecarspeech.util.logger.IDomainLogger;

import java.io.File;

/**
 * Base logger of the speech modules: one domain logger that writes to the console and, below the
 * external storage path, to a file per domain. Levels follow ILogger (1 debug ... 6 none).
 */
public class LogUtils {

    private static final String LOG_DIR = "wecarspeech/log";

    private static volatile IDomainLogger sBaseLogger = new DomainLogger();

    private static volatile String sExternalStoragePath = "";

    /**
     * getLogConfig reports these defaults until setLogLevel runs, and they are never handed to
     * sBaseLogger before that call.
     */
    private static int sConsoleLogLevel = 3;

    private static int sFileLogLevel = 6;

    public static void setExternalStoragePath(String path) {
        // A null path is stored as an empty string, so getFileLogRootPath never concatenates the
        // text "null".
        sExternalStoragePath = path == null ? "" : path;
    }

    /**
     * Root folder of the log files; each domain writes below it in a folder of its own name.
     */
    public static String getFileLogRootPath() {
        return sExternalStoragePath + File.separator + LOG_DIR;
    }

    /**
     * The levels last set: {console level, file level}.
     */
    public static int[] getLogConfig() {
        return new int[]{sConsoleLogLevel, sFileLogLevel};
    }

    public static void setLogDomain(String domain) {
        IDomainLogger logger = sBaseLogger;
        // This acts only when the domain changes, so repeating the current domain keeps the old
        // file path even if the storage path changed meanwhile; TextUtils.equals also treats two
        // nulls as equal.
        if (logger != null && !android.text.TextUtils.equals(logger.getLogDomain(), domain)) {
            logger.setLogDomain(domain);
            logger.setLogFilePath(getFileLogRootPath() + "/" + domain);
        }
    }

    public static void setLogLevel(int consoleLogLevel, int fileLogLevel) {
        sConsoleLogLevel = consoleLogLevel;
        sFileLogLevel = fileLogLevel;
        IDomainLogger logger = sBaseLogger;
        if (logger != null) {
            logger.setLevel(consoleLogLevel);
            logger.setFileLogLevel(fileLogLevel);
        }
    }

    public static void d(String tag, String msg) {
        // Reads the volatile field once, so the null check and the call use the same logger.
        IDomainLogger logger = sBaseLogger;
        if (logger != null) {
            logger.logD(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        IDomainLogger logger = sBaseLogger;
        if (logger != null) {
            logger.logI(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        IDomainLogger logger = sBaseLogger;
        if (logger != null) {
            logger.logW(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        IDomainLogger logger = sBaseLogger;
        if (logger != null) {
            logger.logE(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        // The throwable is appended through its toString. For msg "save failed" and an IOException
        // with message "disk full", the text becomes "save failed, exception:java.io.IOException:
        // disk full", with no stack trace; a null throwable logs msg unchanged.
        e(tag, msg + (throwable == null ? "" : ", exception:" + throwable));
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebugNoTag(String msg) {
        d("", msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }
}
