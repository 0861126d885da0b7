/*
 * Static logging facade over a replaceable IDomainLogger that also keeps the inherited base
 * LogUtils configured. initXlog runs once: it sets the domain, gives the base class the app's
 * external storage path, pushes the stored console and file levels to both loggers, then sets the
 * base domain. setDebug, setLogLevel and setOpenLog share the stored levels, so a later
 * setOpenLog(true) restores whatever level was last chosen. Each log method reads sLogger into a
 * local once and skips the call when it is null.
 */
package com.tencent.wecarspeech.clientsdk.utils.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarspeech.util.AppUtils;
import com.tencent.wecarspeech.util.logger.DomainLogger;
import com.tencent.wecarspeech.util.logger.FileWriterLogger;
import com.tencent.wecarspeech.util.logger.IDomainLogger;
import com.tencent.wecarspeech.util.logger.ILogger;

/**
 * 日志工具类。
 *
 */
public class LogUtils extends com.tencent.wecarspeech.util.LogUtils {

    /**
     * Used as the log domain and, through setLogDomain, as the name of the log file subdirectory.
     */
    private static final String TAG = "_SpeechClientSDK_4.0.0.81843540";
    /**
     * volatile so setLogger is seen by other threads. Callers copy it to a local so a concurrent
     * change cannot swap it between the null check and the call.
     */
    protected static volatile IDomainLogger sLogger = new DomainLogger();

    /**
     * Set at the end of initXlog so later calls do nothing.
     */
    private static boolean sIsInited = false;

    /**
     * Console level remembered across calls: setDebug sets 1 or 3, setLogLevel sets any value, and
     * setOpenLog(true) reapplies it.
     */
    private static int sLogLevel = 3;

    /**
     * File level pushed by initXlog and setLogLevel.
     */
    private static int sFileLogLevel = 6;

    /**
     * 打印Debug级别的日志
     *
     * @param msg 日志信息
     */
    public static void d(String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            // Logged with an empty tag.
            logger.logD("", msg);
        }
    }

    public static void i(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logI(tag, msg);
        }
    }

    /**
     * 获取日志域
     */
    public static String getLogDomain() {
        // No null check, unlike the log methods: after setLogger(null) this throws
        // NullPointerException.
        return sLogger.getLogDomain();
    }

    /**
     * 获取全局的日志记录者。
     */
    public static IDomainLogger getLogger() {
        return sLogger;
    }

    /**
     * 初始化日志组件，设置日志domain。
     */
    public static void init() {
        // Sets only the domain, with no storage path or levels.
        setLogDomain(TAG);
    }

    /**
     * 初始化日志组件（仅执行一次），包括日志domain、外部存储路径以及日志等级。
     */
    public static void initXlog(Context context) {
        if (!sIsInited) {
            setLogDomain(TAG);
            com.tencent.wecarspeech.util.LogUtils.setExternalStoragePath(AppUtils.getExternalPath(context));
            setLogLevel(sLogLevel, sFileLogLevel);
            com.tencent.wecarspeech.util.LogUtils.setLogDomain(TAG);
            sIsInited = true;
        }

    }

    /**
     * 设置Debug模式。
     *
     * @param isDebug true开启debug模式，false关闭debug模式。
     */
    public static void setDebug(boolean isDebug) {
        ILogger logger = sLogger;
        if (logger == null) {
            return;
        }
        if (isDebug) {
            sLogLevel = 1;
        } else {
            sLogLevel = 3;
        }
        // Only the console level changes; the file level is left as it was.
        logger.setLevel(sLogLevel);
    }

    /**
     * 设置日志域
     *
     * @param domain 日志域。
     */
    public static void setLogDomain(String domain) {
        // Acts only when the domain differs, so repeating the call does not reset the file path,
        // which becomes root + "/" + domain.
        if (!TextUtils.equals(getLogger().getLogDomain(), domain)) {
            getLogger().setLogDomain(domain);
            getLogger().setLogFilePath(getFileLogRootPath() + "/" + domain);
        }
    }

    /**
     * 设置日志等级
     *
     * @param level        控制台日志等级
     * @param fileLogLevel 文件日志等级
     */
    public static void setLogLevel(int level, int fileLogLevel) {
        // Stored even when sLogger is null, so setOpenLog and initXlog can apply them later;
        // always forwarded to the base class.
        sLogLevel = level;
        sFileLogLevel = fileLogLevel;
        IDomainLogger logger = sLogger;
        if (logger != null) {
            logger.setLevel(level);
            logger.setFileLogLevel(fileLogLevel);
        }
        com.tencent.wecarspeech.util.LogUtils.setLogLevel(level, fileLogLevel);
    }

    /**
     * 设置定制logger，用户自定义需要实现IDomainLogger。
     *
     * @param logger 传入定制logger。
     */
    public static void setLogger(IDomainLogger logger) {
        // The new logger gets no domain or levels reapplied. null is accepted, which silences the
        // log methods but makes getLogDomain and setLogDomain throw.
        sLogger = logger;
    }

    /**
     * 开启关闭日志。
     *
     * @param isOpen 是否开启日志。
     */
    public static void setOpenLog(boolean isOpen) {
        ILogger logger = sLogger;

        if (logger == null) {
            return;
        }
        // Opening sets both console and file level to sLogLevel; closing sets both to 6, the value
        // sFileLogLevel starts at.
        if (isOpen) {
            logger.setLevel(sLogLevel);
            if (logger instanceof FileWriterLogger) {
                ((FileWriterLogger) logger).setFileLogLevel(sLogLevel);
            }
        } else {
            logger.setLevel(6);
            if (logger instanceof FileWriterLogger) {
                ((FileWriterLogger) logger).setFileLogLevel(6);
            }
        }
    }

    /**
     * 打印Warn级别的日志。
     *
     * @param tag 日志标签
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logW(tag, msg);
        }
    }

    /**
     * 打印Debug级别的日志
     *
     * @param tag 日志标签
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logD(tag, msg);
        }
    }

    /**
     * 打印FATAL级别的日志
     *
     * @param tag 日志标签
     * @param msg 日志信息
     */
    public static void f(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logF(tag, msg);
        }
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag 日志标签
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logE(tag, msg);
        }
    }

    /**
     * 打印ERROR级别的日志
     *
     * @param tag       日志标签
     * @param format    日志格式
     * @param throwable 异常
     */
    public static void e(String tag, String format, Throwable throwable) {
        ILogger logger = sLogger;
        String msg = format;
        // Only the message and the top stack frame are appended, e.g. "load failed, exception
        // msg:timeout, stack:Foo.bar(Foo.java:10)".
        if (throwable != null) {
            msg = msg + ", exception msg:" + throwable.getMessage();
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            if (stackTrace != null && stackTrace.length > 0) {
                msg = msg + ", stack:" + stackTrace[0];
            }
        }
        if (logger != null) {
            logger.logE(tag, msg);
        }
    }

    /**
     * 打印Verbose级别的日志
     *
     * @param tag 日志标签
     * @param msg 日志信息
     */
    public static void v(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logV("", msg);
        }
    }
}
