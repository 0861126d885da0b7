/*
 * Gives the TTS package static calls in the android.util.Log style that all forward to TtsLog, so
 * output goes to the injected sink or to logcat as TtsLog decides.
 */
package com.tencent.wecar.tts;

import com.tencent.wecar.tts.log.TtsLog;

/**
 * Short log entry of the TTS package; writes through TtsLog.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        TtsLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TtsLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        TtsLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        TtsLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace is joined to the message after a newline, so the Throwable reaches
        // TtsLog as part of the text.
        TtsLog.e(tag, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }
}
