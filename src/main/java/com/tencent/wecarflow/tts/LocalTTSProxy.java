/*
 * Routing is decided per call: a set SpeechPlayCallback and a positive taskId send the text to the
 * speech engine, else playLocal hands it to the TtsPlayer from setTtsEngine. The engine, default
 * listener and callback are volatile fields read once into locals, so a setter on another thread
 * cannot swap them mid-call. Local playback with no engine or with empty text reports onError(-1,
 * …) to the listener instead of speaking.
 */
package com.tencent.wecarflow.tts;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * The one place the app speaks through. An announcement that belongs to a speech task (taskId) goes
 * to the speech engine through the speech play callback that the start-up sets; one without a task
 * (taskId 0), or any before that callback is set, is spoken by the local TTS engine (the channel
 * config's TtsPlayer).
 */
public class LocalTTSProxy {

    private static final String TAG = "LocalTTSProxy";

    /** Told once the proxy is ready, so the TTS engine can be set up after start-up. */
    public interface InitCallback {
        void onInit();
    }

    /** Plays an announcement through the speech engine. */
    public interface SpeechPlayCallback {
        void playTTS(long taskId, String text);

        void playTTS(long taskId, String text, ITTSStatusListener listener);
    }

    private static final LocalTTSProxy INSTANCE = new LocalTTSProxy();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until setTtsEngine runs; local announcements before then fail with "no tts engine".
     */
    private volatile TtsPlayer ttsEngine;

    /**
     * Used by playTTSBySpeech for local playback, where the caller gives no listener.
     */
    private volatile ITTSStatusListener ttsListener;

    private volatile SpeechPlayCallback speechPlayCallback;

    private LocalTTSProxy() {
    }

    public static LocalTTSProxy getInstance() {
        return INSTANCE;
    }

    /** The proxy needs no set-up of its own: the callback runs once the main thread is free. */
    public void setInitCallback(final InitCallback callback) {
        if (callback != null) {
            // Posting instead of calling defers onInit to a later main-loop turn, even when called
            // on the main thread.
            mainHandler.post(callback::onInit);
        }
    }

    public void setTtsEngine(TtsPlayer engine) {
        this.ttsEngine = engine;
    }

    public void setTtsListener(ITTSStatusListener listener) {
        this.ttsListener = listener;
    }

    public void setSpeechPlayCallback(SpeechPlayCallback callback) {
        this.speechPlayCallback = callback;
    }

    public void playTTSBySpeech(long taskId, String text) {
        SpeechPlayCallback callback = speechPlayCallback;
        // taskId must be above 0: 0 or a negative id goes local even with the callback set.
        if (callback != null && taskId > 0) {
            callback.playTTS(taskId, text);
            return;
        }
        playLocal(text, ttsListener);
    }

    public void playTTSBySpeechWithListener(long taskId, String text, ITTSStatusListener listener) {
        SpeechPlayCallback callback = speechPlayCallback;
        if (callback != null && taskId > 0) {
            callback.playTTS(taskId, text, listener);
            return;
        }
        playLocal(text, listener);
    }

    private void playLocal(String text, ITTSStatusListener listener) {
        TtsPlayer engine = ttsEngine;
        // TextUtils.isEmpty treats both null and "" as empty.
        if (engine == null || TextUtils.isEmpty(text)) {
            LogUtils.warn(TAG, "no TTS engine or empty text, dropped: " + text);
            if (listener != null) {
                // The message tells which check failed; with no engine it says so even when the
                // text is empty too.
                listener.onError(-1, engine == null ? "no tts engine" : "empty text");
            }
            return;
        }
        engine.playTTS(text, listener);
    }
}
