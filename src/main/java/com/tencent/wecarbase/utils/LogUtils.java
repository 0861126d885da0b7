/*
 * Sends log messages to Android logcat and, depending on the method and some static flags, appends
 * them to a per-day text file on external storage. Each public log method takes the caller's stack
 * frame to put the file and line before the message. It then either stops at logcat or passes the
 * text to writeToFile, which forwards it to forceWriteToFile only when file logging is enabled.
 * forceWriteToFile keeps one shared FileWriter open across calls, reopens it when the day changes
 * and closes it when free space is low; ff reaches it through a single-thread executor.
 * keepLogFilesByDays deletes daily files by age, and logConnection appends to a separate
 * connect.log.
 */
package com.tencent.wecarbase.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {
    public static final int MAX_KEEP_LOG_DAY = 5;

    /**
     * Most logcat calls use this one tag; the caller's tag goes into the message text as "[tag]"
     * instead.
     */
    private static final String TAG = "_AccountSDK_";

    /**
     * Gates d, i, v, w and e entirely, and the logcat half of logConnection; fe, fd, fi and ff
     * ignore it.
     */
    private static boolean sOpenLog = false;
    /**
     * When true, logConnection also appends to connect.log, whatever sOpenLog is and without the
     * free-space check.
     */
    private static boolean mSaveCloudLog = false;

    // file writer
    private static final String TAI_SERVICE_LOG_NAME_HEAD = "WeCarBaseLog-";
    private static final String TAI_LOG_MIDDLE_PATH = "/tencent/wecarbase/log";
    /**
     * Shared writer for the daily file, opened lazily by forceWriteToFile and kept open between
     * calls; null means the next forced write reopens it.
     */
    private static FileWriter mForceFileWriter;
    /**
     * Paths of files opened by forceWriteToFile, created on first open; cleared there once it
     * holds more than three, and a path repeats whenever the same day's file is reopened.
     */
    private static CopyOnWriteArrayList<String> mFFilePathList;
    /**
     * Day string (yyyy-MM-dd) of the file mForceFileWriter appends to, compared on each forced
     * write to detect a day change.
     */
    private static String mDate;
    /**
     * Required for d, w, e, fe, fd and fi to reach the file; ff's file write does not depend on
     * it.
     */
    private static boolean sOpenLogToFile = false;
    /**
     * 104,857,600; when StorageUtils reports less free external storage than this, forced writes
     * are dropped and the writer is closed.
     */
    private static final long ALLOW_WRITE_LIMIT = 100 * 1024 * 1024;
    private static final int ALLOW_WRITE_LIMIT_M = 100;

    // 单线程池异步写文件
    private static final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    public static boolean issOpenLogToFile() {
        return sOpenLogToFile;
    }

    public static void setsOpenLogToFile(boolean isOpen) {
        sOpenLogToFile = isOpen;
    }

    public static void setLogEnable(boolean enable) {
        sOpenLog = enable;
    }

    public static boolean isLogEnable() {
        return sOpenLog;
    }

    /**
     * Turns off both the gated logcat methods and file output, unlike setsOpenLogToFile, which
     * only changes the file flag.
     */
    public static void stopLogToFile() {
        sOpenLog = false;
        sOpenLogToFile = false;
    }

    /**
     * Closing the shared writer makes the next forced write reopen the day's file in append mode,
     * which also adds its path to mFFilePathList again. The field is cleared even when close
     * throws.
     */
    public static void resetFileWrite() {
        try {
            if (mForceFileWriter != null) {
                mForceFileWriter.close();
                mForceFileWriter = null;
            }

        } catch (Exception e) {
            mForceFileWriter = null;
            e.printStackTrace();
        }
    }


    /**
     * debug message
     *
     * @param tag:用户标识信息
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (sOpenLog) {
            // Index 1 is the caller of d, because index 0 is this method, where the Throwable is
            // created; moving this expression into a helper would shift the reported location.
            msg = ("[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]));
            Log.d(TAG, msg);
            // writeToFile does nothing unless sOpenLogToFile is set.
            writeToFile(msg);
        }
    }

    /**
     * 打印DEBUG日志，无特殊信息
     *
     * @param msg
     */
    public static void d(String msg) {
        if (sOpenLog) {
            // Unlike the two-argument d, this overload adds no tag prefix and never writes to the
            // file.
            Log.d(TAG, build(msg, new Throwable().getStackTrace()[1]));
        }
    }

    /**
     * debug message
     *
     * @param tag:用户标识信息
     * @param msg
     */
    public static void d(String tag, String msg, Throwable t) {
        if (sOpenLog) {
            msg = ("[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]));
            Log.d(TAG, msg, t);
            writeToFile(msg);
        }
    }

    /**
     * info message
     *
     * @param tag:用户标识信息
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (sOpenLog) {
            // i and v only go to logcat, never to the file.
            Log.i(TAG, "[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]));
        }
    }

    /**
     * info message
     *
     * @param tag:用户标识信息
     * @param msg
     * @param t
     */
    public static void i(String tag, String msg, Throwable t) {
        if (sOpenLog) {
            Log.i(TAG, "[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]), t);
        }
    }

    /**
     * verbose message
     *
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (sOpenLog) {
            Log.v(TAG, "[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]));
        }
    }

    /**
     * verbose message
     *
     * @param tag
     * @param msg
     * @param t
     */
    public static void v(String tag, String msg, Throwable t) {
        if (sOpenLog) {
            Log.v(TAG, "[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]), t);
        }
    }

    /**
     * warn message
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (sOpenLog) {
            // The three-argument build gives "[tag](File.java:N):msg", the same shape as the tag
            // concatenation in d.
            msg = build(tag, msg, new Throwable().getStackTrace()[1]);
            Log.w(TAG, msg);
            writeToFile(msg);
        }
    }

    /**
     * warn message
     *
     * @param tag
     * @param msg
     * @param t
     */
    public static void w(String tag, String msg, Throwable t) {
        if (sOpenLog) {
            msg = build(tag, msg, new Throwable().getStackTrace()[1]);
            Log.w(TAG, msg, t);
            writeToFile(msg);
        }
    }

    /**
     * error message
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (sOpenLog) {
            msg = build(tag, msg, new Throwable().getStackTrace()[1]);
            Log.e(TAG, msg);
            writeToFile(msg);
        }
    }

    /**
     * error message
     *
     * @param tag
     * @param msg
     * @param t
     */
    public static void e(String tag, String msg, Throwable t) {
        if (sOpenLog) {
            msg = build(tag, msg, new Throwable().getStackTrace()[1]);
            Log.e(TAG, msg, t);
            writeToFile(msg);
        }
    }

    /**
     * 写文件Log
     *
     * @param tag：用户标识信息
     * @param msg：操作描述
     */
    public static void fe(String tag, String msg, Throwable t) {
        // The frame is captured once and shared by the logcat and file lines, so both name the
        // same caller.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        Log.e(TAG, build(tag, msg, stackTraceElement), t);
        // The file line carries only the Throwable's message, while logcat receives the full stack
        // trace.
        writeToFile(build(tag, msg, stackTraceElement, t));
    }

    /**
     * 写文件Log
     *
     * @param tag：用户标识信息
     * @param msg：操作描述
     */
    public static void fe(String tag, String msg) {
        // fe, fd and fi log to logcat even when sOpenLog is false; the file copy still depends on
        // sOpenLogToFile.
        msg = build(tag, msg, new Throwable().getStackTrace()[1]);
        Log.e(TAG, msg);
        writeToFile(msg);
    }

    public static void fd(String tag, String msg) {
        msg = ("[" + tag + "]" + build(msg, new Throwable().getStackTrace()[1]));
        Log.d(TAG, msg);
        writeToFile(msg);
    }


    public static void fi(String tag, String msg) {
        // The file copy gets msg without the "[tag]" prefix, which only the logcat line carries.
        msg = build(msg, new Throwable().getStackTrace()[1]);
        Log.i(TAG, "[" + tag + "]" + msg);
        writeToFile(msg);
    }

    /**
     * Returns the live shared list, or null before any file has been opened.
     */
    public static List<String> getFFilePathList() {
        return mFFilePathList;
    }

    /**
     * 写强制文件Log
     *
     * @param tag：用户标识信息
     * @param msg：操作描述
     */
    public static void ff(final String tag, String msg) {
        // The caller's frame and the process id are captured on this thread before the hand-off,
        // since the worker thread's stack does not contain the caller.
        final String logString = buildWithPid(tag, msg, new Throwable().getStackTrace()[1]);
        Log.i(TAG, "[" + tag + "]" + logString);
        // The single-thread executor runs ff writes in call order, off the calling thread, with
        // neither sOpenLog nor sOpenLogToFile checked.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                forceWriteToFile(logString);
            }
        });
    }

    private static void forceWriteToFile(String msg) {
        // On low space the open writer is closed and the message dropped; once space returns, the
        // next call opens a writer again.
        if (shouldNotWriteLogToPath()) {
            try {
                if (mForceFileWriter != null) {
                    mForceFileWriter.close();
                    mForceFileWriter = null;
                }
            } catch (Exception e) {
                mForceFileWriter = null;
                Log.e(TAG, "Exception:" + Log.getStackTraceString(e));
            }
            return;
        }
        // Checked only while a writer is open; when mDate differs from today, the writer is closed
        // so the block below opens a file named with today's date.
        if (mForceFileWriter != null && mDate != null) {// 日期变化时关闭旧文件，改写新日期的文件
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = simpleDateFormat.format(new Date());
            if (!mDate.equals(date)) {
                mDate = date;
                try {
                    mForceFileWriter.close();
                    mForceFileWriter = null;
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + Log.getStackTraceString(e));
                }
            }
        }
        if (mForceFileWriter == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // mDate is set before the path is built, so the file name and the later rollover check
            // use the same day.
            mDate = simpleDateFormat.format(new Date());

            String filePath = Environment.getExternalStorageDirectory().toString() + TAI_LOG_MIDDLE_PATH;
            File file = new File(filePath);
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories. If that fails, this message
                // is dropped.
                if (!file.mkdirs()) {
                    return;
                }
            }
            if (null == mFFilePathList) {
                mFFilePathList = new CopyOnWriteArrayList<>();
            }
            filePath = filePath + "/" + TAI_SERVICE_LOG_NAME_HEAD + mDate + ".txt";
            // Checked before adding, so the list grows to four entries and then restarts at one.
            if (mFFilePathList.size() > 3) {
                mFFilePathList.clear();
            }
            mFFilePathList.add(filePath);

            try {
                // Append mode keeps the day's earlier lines when the writer is reopened.
                mForceFileWriter = new FileWriter(filePath, true);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException error:" + e.getMessage());
                mForceFileWriter = null;
                return;
            } catch (IOException e) {
                // Other IOExceptions leave the writer null, so the write below only logs that it
                // is null.
                Log.e(TAG, "create file writer fail!" + e.getMessage());
            }
        }
        try {
            if (mForceFileWriter != null) {
                // Each line is "yyyy-MM-dd HH:mm:ss:msg" ending in CRLF, flushed at once so it
                // reaches the file while the writer stays open.
                mForceFileWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
                mForceFileWriter.write(":");
                mForceFileWriter.write(msg);
                mForceFileWriter.write("\r\n");
                mForceFileWriter.flush();
            } else {
                Log.e(TAG, "mForceFileWriter is null!");
            }
        } catch (Exception e) {
            Log.e(TAG, "write file fail", e);
        }
    }

    /**
     * If the size lookup throws, availableMemory stays 0, so this returns true and forced writes
     * stop until a lookup succeeds.
     */
    public static boolean shouldNotWriteLogToPath() {
        long availableMemory = 0;
        try {
            availableMemory = StorageUtils.getAvailableSize(Environment.getExternalStorageDirectory().toString());
        } catch (Exception e) {
            Log.e(TAG, "shouldNotWriteLogToPath getAvailableSize ERROR" + e.getMessage());
        }
        return ALLOW_WRITE_LIMIT > availableMemory;
    }

    /**
     * Returns without doing anything when there is no external storage directory;
     * maxLogFileKeepDay is the age in days at which a file is deleted.
     */
    public static void keepLogFilesByDays(int maxLogFileKeepDay) {
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir == null) {
            return;
        }
        String logDir = storageDir.getAbsolutePath() + TAI_LOG_MIDDLE_PATH;
        keepLogFilesByDays(logDir, maxLogFileKeepDay);
    }

    private static void keepLogFilesByDays(String logDir, int maxLogFileKeepDay) {
        File dir = new File(logDir);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        // File dates and today are compared as whole calendar days. For example, day 9 minus day 4
        // of the same month is 5, which meets MAX_KEEP_LOG_DAY and deletes the file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String dateStr = simpleDateFormat.format(new Date());
        int date = Integer.valueOf(dateStr);
        int retCount = 0;
        for (File file : files) {
            String fileName = file.getAbsolutePath();
            // Only daily log files match; connect.log and other files are left alone.
            if (fileName.contains(TAI_SERVICE_LOG_NAME_HEAD) && fileName.endsWith(".txt")) {
                try {
                    // replaceAll treats the directory prefix as a regular expression; a name left
                    // with non-digits raises NumberFormatException, caught below, and that file is
                    // kept.
                    String fileTime = fileName.replaceAll(dir.toString() + "/" + TAI_SERVICE_LOG_NAME_HEAD, "");
                    // Turns "yyyy-MM-dd.txt" into "yyyyMMdd", the same form used for today.
                    fileTime = fileTime.replaceAll("-", "").replace(".txt", "");

                    // Day numbers are compared instead of raw yyyyMMdd ints, since raw ints differ
                    // by 70 between the 31st of a month and the 1st of the next while the real gap
                    // is 1 day.
                    if ((toDayNumber(date) - toDayNumber(Integer.valueOf(fileTime))) >= maxLogFileKeepDay) {
                        File staleFile = new File(fileName);
                        if (staleFile.delete()) {
                            ++retCount;
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Format file:" + fileName + " failed!");
                }
            }
        }
        Log.i(TAG, "keepLogFilesByDays end delete files number :" + retCount);
    }

    /**
     * Turns a yyyyMMdd int into days since the epoch: /10000 gives the year, /100%100 the month
     * (minus one, because Calendar months start at zero), and %100 the day.
     */
    private static long toDayNumber(int yyyyMMdd) {
        // UTC has no daylight-saving shifts, so each day is exactly one divisor long and the
        // division leaves no remainder.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the time fields, so the result is midnight rather than the current time of
        // day.
        calendar.clear();
        calendar.set(yyyyMMdd / 10000, yyyyMMdd / 100 % 100 - 1, yyyyMMdd % 100);
        return calendar.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }


    /**
     * 写文件
     *
     * @param msg
     */
    private static void writeToFile(String msg) {
        if (!sOpenLogToFile) {
            return;
        }
        forceWriteToFile(msg);
    }

    /**
     * 写文件Log
     *
     * @param TAG      ：用户标识信息
     * @param msg      ：操作描述
     * @param fileName ：日志文件名称
     */
    private static void logToFile(String TAG, String msg, String fileName) {
        // The parameter TAG shadows the class constant, so this logs under the caller's tag; the
        // inner catch names LogUtils.TAG explicitly.
        Log.d(TAG, msg);

        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + TAI_LOG_MIDDLE_PATH;
        File f = new File(directoryPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        FileWriter fileWriter = null;
        try {
            String filePath = directoryPath + "/" + fileName;
            // Opened, written and closed on every call, unlike the shared writer in
            // forceWriteToFile.
            fileWriter = new FileWriter(filePath, true);
            fileWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            fileWriter.write(": ");
            fileWriter.write(msg);
            fileWriter.write("\r\n");
            fileWriter.flush();
            fileWriter.close();
            // Nulling after a normal close means finally closes the writer only when an exception
            // came first.
            fileWriter = null;
        } catch (IOException e) {
            Log.e(TAG, "create file writer fail", e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.e(LogUtils.TAG, "Exception:" + Log.getStackTraceString(e));
                }
                fileWriter = null;
            }
        }
    }

    public static boolean isSaveCloudLog() {
        return mSaveCloudLog;
    }

    public static void setSaveCloudLog(boolean saveCloudLog) {
        mSaveCloudLog = saveCloudLog;
    }

    /**
     * 写Mqtt连接相关的log，方便查看连接问题
     *
     * @param msg
     */
    public static void logConnection(String msg) {
        final StackTraceElement t = new Throwable().getStackTrace()[1];
        // The current thread's description prefixes the message in both logcat and connect.log.
        msg = "(" + Thread.currentThread() + "): " + build(msg, t);
        if (sOpenLog) {
            Log.d("mqtt_connection", msg);
        }
        // Runs on the calling thread and skips the free-space check in forceWriteToFile; the
        // timestamps include milliseconds, unlike the daily file.
        if (mSaveCloudLog) {
            final String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            FileWriter fileWriter = null;
            String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + TAI_LOG_MIDDLE_PATH;
            File f = new File(directoryPath);
            if (!f.exists()){
                f.mkdirs();
            }

            try {
                String filePath = directoryPath + "/" + "connect.log";
                fileWriter = new FileWriter(filePath, true);
                fileWriter.write(nowStr);
                fileWriter.write(":");
                fileWriter.write(msg);
                fileWriter.write("\r\n");
                fileWriter.flush();
                fileWriter.close();
                fileWriter = null;
            } catch (IOException e) {
                Log.e("_AccountSDK_", "create file writer fail", e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        Log.e("_AccountSDK_", "Exception:" + Log.getStackTraceString(e));
                    }
                    fileWriter = null;
                }
            }
        }
    }

    /**
     * Builds "(File.java:N):msg"; a negative line number drops ":N", and native or nameless frames
     * get "(Native Method)" or "(Unknown Source)" followed directly by msg with no colon.
     */
    private static String build(final String msg, final StackTraceElement t) {
        StringBuilder sb = new StringBuilder();
        if (t.isNativeMethod()) {
            sb.append("(Native Method)");
        } else {
            String fileName = t.getFileName();
            if (fileName == null) {
                sb.append("(Unknown Source)");
            } else {
                int lineNumber = t.getLineNumber();
                sb.append('(');
                sb.append(fileName);
                if (lineNumber >= 0) {
                    sb.append(':');
                    sb.append(lineNumber);
                }
                sb.append("):");
            }
        }
        sb.append(msg);
        return sb.toString();
    }

    private static String buildWithPid(String tag, String msg, final StackTraceElement t) {
        StringBuilder sb = new StringBuilder();
        int pid = android.os.Process.myPid();
        // Gives "Pid:N:[tag](File.java:L):msg", so lines from different processes writing the same
        // file can be told apart.
        sb.append("Pid:").append(pid).append(":[").append(tag).append("]").append(build(msg, t));
        return sb.toString();
    }

    private static String build(final String tag, final String msg, final StackTraceElement t) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("]").append(build(msg, t));
        return sb.toString();
    }

    /**
     * Needs a non-null Throwable, because e.getMessage() is called directly; unlike the other
     * builds, it uses the frame's full toString, which includes class and method.
     */
    private static String build(final String tag, final String msg, final StackTraceElement t, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(tag).append("]").append(t.toString()).append(":").append(msg).append("\r\n");
        sb.append("e:").append(e.getMessage());
        return sb.toString();
    }
}
