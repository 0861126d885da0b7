/*
 * A lazily built singleton that wraps one AndroidTTSEngine: init starts it once, and each play
 * call checks that before handing the text and listener on.
 */
package com.tencent.wecarflow.tts;

import android.content.Context;

import com.tencent.wecarflow.channel.tts.AndroidTTSEngine;

/**
 * The default channel's TTS player. It speaks through the platform engine (AndroidTTSEngine), the
 * one speech engine the app carries itself.
 */
public class TaiTTSPlayer {

    private final AndroidTTSEngine engine = new AndroidTTSEngine();

    private boolean initialized;

    private static class Holder {
        private static final TaiTTSPlayer INSTANCE = new TaiTTSPlayer();
    }

    public static TaiTTSPlayer getInstance() {
        return Holder.INSTANCE;
    }

    private TaiTTSPlayer() {
    }

    /**
     * Starts the engine once; later calls do nothing.
     */
    public synchronized void init(Context context, boolean enableFlow) {
        // The enableFlow of the first call wins; later values are ignored.
        if (!initialized) {
            engine.init(enableFlow);
            initialized = true;
        }
    }

    /**
     * Plays without status reports, so errors before init go unheard.
     */
    public void playTTS(String ttsText) {
        playTTSWithListener(ttsText, null);
    }

    public void playTTSWithListener(String ttsText, ITTSStatusListener listener) {
        if (!initialized) {
            // Before init the text is dropped; a given listener gets error -1, a null one hears
            // nothing.
            if (listener != null) {
                listener.onError(-1, "tts not initialized");
            }
            return;
        }
        engine.playTTS(ttsText, listener);
    }
}
