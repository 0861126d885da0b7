/*
 * Routes static log calls at each level to one swappable domain logger held in a volatile static
 * field, which is created when the class loads. Each log method reads that field once and drops
 * the message if it is null. init names the domain after TAG and points file output at a directory
 * of the same name. The level setters record the last level in sLogLevel so that setOpenLog can
 * restore it after muting.
 */
package com.tencent.wecarspeech.dmatomic.utils;

import android.text.TextUtils;

import com.tencent.wecarspeech.util.LogUtils;
import com.tencent.wecarspeech.util.logger.DomainLogger;
import com.tencent.wecarspeech.util.logger.FileWriterLogger;
import com.tencent.wecarspeech.util.logger.IDomainLogger;
import com.tencent.wecarspeech.util.logger.ILogger;

public class DMLogUtil extends LogUtils {
    /**
     * Serves as the log domain that init applies, and as the directory name under the file log
     * root.
     */
    public static String TAG = "_DMAtomic_4.0.0.81843540";
    protected static volatile IDomainLogger sLogger;
    /**
     * Holds the last level passed to setDebug or to setLogLevel's console argument, starting at 3;
     * setOpenLog(true) applies it again.
     */
    private static int sLogLevel = 3;

    static {
        // The logger is built at class load, so sLogger is non-null unless setLogger is later
        // passed null.
        sLogger = new DomainLogger();
    }

    public static void d(String msg) {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same instance if setLogger swaps it in between; the other log methods follow the same
        // pattern.
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logD("", msg);
        }
    }
    
    public static void d(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logD(tag, msg);
        }
    }
    
    public static void e(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logE(tag, msg);
        }
    }
    
    public static void f(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logF(tag, msg);
        }
    }
    
    public static String getLogDomain() {
        return sLogger.getLogDomain();
    }
    
    public static IDomainLogger getLogger() {
        return sLogger;
    }
    
    public static void i(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logI(tag, msg);
        }
    }
    
    public static void init() {
        setLogDomain(TAG);
    }
    
    /**
     * Only setLevel is called here, so the file log level keeps whatever value it had before.
     */
    public static void setDebug(boolean debug) {
        ILogger iLogger = sLogger;
        if (iLogger == null) {
            return;
        }
        if (debug) {
            sLogLevel = 1;
        } else {
            sLogLevel = 3;
        }
        iLogger.setLevel(sLogLevel);
    }
    
    public static void setLogDomain(String domain) {
        // TextUtils.equals accepts null on either side; an unchanged domain leaves the path alone,
        // while init sets it to the root plus "/" plus TAG.
        if (!TextUtils.equals(sLogger.getLogDomain(), domain)) {
            sLogger.setLogDomain(domain);
            sLogger.setLogFilePath(LogUtils.getFileLogRootPath() + "/" + domain);
        }
    }
    
    public static void setLogLevel(int consoleLogLevel, int fileLogLevel) {
        IDomainLogger iLogger = sLogger;
        // Stored even when no logger is present, so a later setOpenLog(true) still applies it.
        sLogLevel = consoleLogLevel;
        if (iLogger != null) {
            iLogger.setLevel(consoleLogLevel);
            iLogger.setFileLogLevel(fileLogLevel);
        }
    }
    
    public static void setLogger(IDomainLogger iDomainLogger) {
        sLogger = iDomainLogger;
    }
    
    public static void setOpenLog(boolean open) {
        ILogger iLogger = sLogger;
        if (iLogger == null) {
            return;
        }
        // Opening applies sLogLevel, and closing applies 6, to the file level as well only when
        // the logger is a FileWriterLogger; for example, after setDebug(true), closing and then
        // reopening sets the level back to 1.
        if (open) {
            iLogger.setLevel(sLogLevel);
            if (iLogger instanceof FileWriterLogger) {
                ((FileWriterLogger) iLogger).setFileLogLevel(sLogLevel);
            }
        } else {
            iLogger.setLevel(6);
            if (iLogger instanceof FileWriterLogger) {
                ((FileWriterLogger) iLogger).setFileLogLevel(6);
            }
        }
    }
    
    public static void v(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logV("", msg);
        }
    }
    
    public static void w(String tag, String msg) {
        ILogger iLogger = sLogger;
        if (iLogger != null) {
            iLogger.logW(tag, msg);
        }
    }

    public static void e(String tag, String msgFormat, Throwable tr) {
        IDomainLogger iDomainLogger = sLogger;
        if (iDomainLogger != null) {
            iDomainLogger.logE(tag, msgFormat, tr);
        }
    }
}
