/*
 * Writes each message to the Android log when its level is at or above the configured threshold,
 * comparing the ILogger constants as numbers; the threshold starts at warning and changes only
 * through setLevel.
 */
package com.tencent.wecarspeech.util.logger;

import android.util.Log;

/**
 * 默认实现为控制台打印
 */
public class DefaultLogger implements ILogger {
    /**
     * Example: with the default warning (3), logW, logE and logF print, while logV (0), logD (1)
     * and logI (2) are dropped; setting LEVEL_NONE (6) silences all of them.
     */
    protected int mLogLevel = ILogger.LEVEL_WARNING;


    @Override
    public int getLogLevel() {
        return mLogLevel;
    }

    @Override
    public void logD(String domain, String msg) {
        if (mLogLevel <= LEVEL_DEBUG) {
            Log.d(domain, msg);
        }
    }

    @Override
    public void logE(String domain, String msg) {
        if (mLogLevel <= LEVEL_ERROR) {
            Log.e(domain, msg);
        }
    }

    @Override
    public void logF(String domain, String msg) {
        if (mLogLevel <= LEVEL_FATAL) {
            Log.e(domain, msg);
        }
    }

    @Override
    public void logI(String domain, String msg) {
        if (mLogLevel <= LEVEL_INFO) {
            Log.i(domain, msg);
        }
    }

    @Override
    public void logV(String domain, String msg) {
        if (mLogLevel <= LEVEL_VERBOSE) {
            Log.v(domain, msg);
        }
    }

    @Override
    public void logW(String domain, String msg) {
        if (mLogLevel <= LEVEL_WARNING) {
            Log.w(domain, msg);
        }
    }

    @Override
    public void setLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    @Override
    public void appenderClose() {

    }

    @Override
    public void appenderFlush(boolean isSync) {

    }
}
