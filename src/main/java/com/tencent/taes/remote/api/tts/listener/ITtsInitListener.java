/*
 * Plain Java callback, not a binder type, so it can't cross processes.
 */
package com.tencent.taes.remote.api.tts.listener;

/** Hears the TTS engine's init: code 0 success, -1 failure, and a text. */
public interface ITtsInitListener {

    void callback(int code, String msg);
}
