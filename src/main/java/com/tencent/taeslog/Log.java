/*
 * Static process-wide logger. log filters by level, echoes to logcat or the hooker, then adds a
 * stamped line to an in-memory buffer, and flush appends that buffer to the file getAbsolutePath
 * picks. init must run first to set the root path and file name; before that, lines are echoed but
 * not buffered. Buffer and file work run under the class lock.
 */
package com.tencent.taeslog;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The log writer under TaesLog: lines at or above the log level are buffered and written to a
 * dated file of the process under the root path (a new file once the size limit is reached), and
 * echoed to logcat, or to the hooker the app sets, while logcat is enabled.
 */
final class Log {
    private static final String[] LEVEL_CHARS = {"V", "D", "I", "W", "E", "F"};
    private static final int BUFFER_LIMIT = 8 * 1024;

    /**
     * The floor log checks; module entries in sModuleLevels are read only by getLogLevel(String).
     */
    private static volatile int sLogLevel = TaesLog.INFO;
    private static final Map<String, Integer> sModuleLevels = new ConcurrentHashMap<>();
    private static volatile boolean sLogcatEnable = true;
    private static volatile ILogHooker sLogHooker;
    private static volatile long sMaxAliveTime;
    /**
     * Default 10 MB. setMaxFileSize ignores zero and negative values, so the limit stays positive
     * and the rollover loop ends.
     */
    private static volatile long sMaxFileSize = 10L * 1024 * 1024;
    private static volatile String sRootPath;
    private static String sFileName;
    private static final StringBuilder sBuffer = new StringBuilder();

    private Log() {
    }

    static synchronized void init(Context context, String rootPath) {
        sRootPath = rootPath;
        new File(rootPath).mkdirs();
        String process = TaesLogAppInfoHelper.getProcessName();
        // Colons are replaced, so process "com.app:push" writes "com.app_push_<day>.log"; an empty
        // process name falls back to the package name.
        sFileName = (TextUtils.isEmpty(process) ? context.getPackageName() : process).replace(':', '_');
    }

    static String getRootPath() {
        return sRootPath;
    }

    /**
     * The file the next lines go to, or null before init.
     */
    static synchronized String getAbsolutePath() {
        if (sRootPath == null) {
            return null;
        }
        // The day is computed on every call, so lines written after midnight go to a new file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(sRootPath, sFileName + "_" + day + ".log");
        // Once the base file reaches the limit, the names go _1, _2 and so on until one is under
        // it; a missing file has length 0, so the search stops at the first unused name.
        for (int i = 1; file.length() >= sMaxFileSize; i++) {
            file = new File(sRootPath, sFileName + "_" + day + "_" + i + ".log");
        }
        return file.getAbsolutePath();
    }

    static int getLogLevel() {
        return sLogLevel;
    }

    static int getLogLevel(String module) {
        Integer level = sModuleLevels.get(module);
        return level != null ? level : sLogLevel;
    }

    static void setLogLevel(int level) {
        sLogLevel = level;
    }

    static boolean isLogcatEnable() {
        return sLogcatEnable;
    }

    static boolean isLogcatEnable(String module) {
        return sLogcatEnable;
    }

    static void setLogcatEnable(boolean enable) {
        sLogcatEnable = enable;
    }

    static void setLogHooker(ILogHooker hooker) {
        sLogHooker = hooker;
    }

    static void setMaxAliveTime(long maxAliveTime) {
        sMaxAliveTime = maxAliveTime;
    }

    static void setMaxFileSize(long bytes) {
        if (bytes > 0) {
            sMaxFileSize = bytes;
        }
    }

    /**
     * Writes the line if its level is at or above the log level; false when it is dropped.
     */
    static boolean log(int level, String msg) {
        // Levels outside VERBOSE..FATAL are refused before they are used as an index into
        // LEVEL_CHARS.
        if (level < sLogLevel || level < TaesLog.VERBOSE || level > TaesLog.FATAL) {
            return false;
        }
        // The echo comes before the init check, so logcat or the hooker sees lines even before
        // init.
        if (sLogcatEnable) {
            echo(level, msg);
        }
        // Formatted outside the lock to keep the locked section short; a new SimpleDateFormat is
        // made each time because that class is not thread-safe.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (Log.class) {
            if (sRootPath == null) {
                // Before init there is no file, so the line counts as logged even though it was
                // only echoed.
                return true;
            }
            sBuffer.append(time).append(' ').append(LEVEL_CHARS[level]).append(' ')
                    .append(android.os.Process.myPid()).append(' ').append(msg).append('\n');
            // Writes once the buffer reaches 8192 chars, and at once for ERROR and above; the
            // nested flush takes the lock this thread already holds.
            if (sBuffer.length() >= BUFFER_LIMIT || level >= TaesLog.ERROR) {
                flush();
            }
        }
        return true;
    }

    private static void echo(int level, String msg) {
        ILogHooker hooker = sLogHooker;
        String tag = "TaesLog";
        switch (level) {
            case TaesLog.VERBOSE:
                if (hooker != null) hooker.v(tag, msg); else android.util.Log.v(tag, msg);
                break;
            case TaesLog.DEBUG:
                if (hooker != null) hooker.d(tag, msg); else android.util.Log.d(tag, msg);
                break;
            case TaesLog.INFO:
                if (hooker != null) hooker.i(tag, msg); else android.util.Log.i(tag, msg);
                break;
            case TaesLog.WARN:
                if (hooker != null) hooker.w(tag, msg); else android.util.Log.w(tag, msg);
                break;
            default:
                // Every level above WARN, FATAL included, goes to the error call.
                if (hooker != null) hooker.e(tag, msg); else android.util.Log.e(tag, msg);
                break;
        }
    }

    static synchronized void flush() {
        if (sBuffer.length() == 0 || sRootPath == null) {
            return;
        }
        // Opens in append mode; getAbsolutePath runs under the same lock and may move on to a new
        // file.
        try (Writer writer = new FileWriter(getAbsolutePath(), true)) {
            writer.write(sBuffer.toString());
            // The buffer is cleared only after a successful write, so after a failure its text
            // stays and is tried again on the next flush.
            sBuffer.setLength(0);
        } catch (IOException e) {
            android.util.Log.e("TaesLog", "flush failed: " + e);
        }
    }
}
