/*
 * Matches TtsLog's four levels. TtsLog.e with a Throwable folds the stack trace into msg, so a
 * sink only ever gets strings.
 */
package com.tencent.wecar.tts.log;

/**
 * A log sink the host injects through TtsManager.injectLog.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
