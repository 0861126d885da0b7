/*
 * Defines the logging contract that LogUtils forwards to: six abstract methods, plus level
 * constants from VERBOSE 0 to FATAL 5 in rising severity.
 */
package com.tencent.taes.okhttp.log;

public abstract class BaseILog {

    public static final int VERBOSE = 0x0;
    public static final int DEBUG = 0x1;
    public static final int INFO = 0x2;
    public static final int WARN = 0x3;
    public static final int ERROR = 0x4;
    public static final int FATAL = 0x5;

    public abstract void v(String tag, String message);

    public abstract void d(String tag, String message);

    public abstract void i(String tag, String message);

    public abstract void w(String tag, String message);

    public abstract void e(String tag, String message);

    public abstract void e(String tag, String message, Throwable tp);

    /**
     * Returns ERROR here, and subclasses may override it.
     */
    public int getLevel() {
        return ERROR;
    }

}
