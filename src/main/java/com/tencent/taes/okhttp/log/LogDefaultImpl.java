/*
 * Sends to android.util.Log only messages whose level is at or above mLevel.
 */
package com.tencent.taes.okhttp.log;

import android.util.Log;

public class LogDefaultImpl extends BaseILog {

    /**
     * The default ERROR lets only the two e methods print. VERBOSE prints everything and FATAL
     * prints nothing. getLevel is not overridden, so it still returns ERROR.
     */
    public int mLevel = ERROR;

    @Override
    public void v(String tag, String message) {
        if (mLevel > VERBOSE) {
            return;
        }
        Log.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        if (mLevel > DEBUG) {
            return;
        }
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        if (mLevel > INFO) {
            return;
        }
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        if (mLevel > WARN) {
            return;
        }
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        // ERROR output is suppressed only when mLevel is FATAL (5).
        if (mLevel > ERROR) {
            return;
        }
        Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable tp) {
        if (mLevel > ERROR) {
            return;
        }
        Log.e(tag, message, tp);
    }
}
