package com.tencent.btts.api;

import com.tencent.btts.jni.SilentSynthesizer;
import com.tencent.btts.jni.SynthesizerCallback;
import com.tencent.btts.jni.SynthesizerNative;
import com.tencent.btts.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The synthesizer engine as one shared object: the native engine's calls, with its data, error
 * and log callbacks going to every registered observer. Without the native library (it does not
 * ship here) the calls go to its stand-in, SilentSynthesizer.
 */
public class Synthesizer {
    private static final String TAG = "TTS_Synthesizer";
    public static final int ERROR_NO_ENGINE = -1;

    private static final Synthesizer INSTANCE = new Synthesizer();

    private final SynthesizerNative engine = SynthesizerNative.isLoaded() ? new SynthesizerNative() : new SilentSynthesizer();
    private final CopyOnWriteArrayList<SynthesizerObserver> observers = new CopyOnWriteArrayList<>();
    private final SynthesizerCallback callback = new SynthesizerCallback(new SynthesizerObserver() {
        @Override
        public void onDataRet(byte[] voice, boolean isStart, boolean isFinal, String msgId) {
            for (SynthesizerObserver observer : observers) {
                observer.onDataRet(voice, isStart, isFinal, msgId);
            }
        }

        @Override
        public void onErrorRet(int errorCode, String text, String msgId) {
            for (SynthesizerObserver observer : observers) {
                observer.onErrorRet(errorCode, text, msgId);
            }
        }

        @Override
        public void onLogCallback(int level, String log) {
            for (SynthesizerObserver observer : observers) {
                observer.onLogCallback(level, log);
            }
        }
    });

    private Synthesizer() {
    }

    public static Synthesizer getInstance() {
        return INSTANCE;
    }

    /** The engine's version, "" without an engine. */
    public String getVersion() {
        return engine == null ? "" : engine.getVersion();
    }

    /** Initializes the engine with the data under path; 0 on success. */
    public int initialize(String path) {
        if (engine == null) {
            Logger.e(TAG, "initialize: no synthesizer engine, path " + path);
            return ERROR_NO_ENGINE;
        }
        return engine.initialize(path, callback);
    }

    public void registerObserver(SynthesizerObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public int appendSpeakers(String speakerNames) {
        return engine == null ? ERROR_NO_ENGINE : engine.appendSpeakers(speakerNames);
    }

    /** The speakers the engine holds; null without an engine. */
    public String[] getAvailableSpeaker() {
        return engine == null ? null : engine.getAvailableSpeaker();
    }

    /**
     * Synthesizes text with the named speaker model at the given speed; the audio comes back
     * through the observers under msgId. The language picks the model's speaker id.
     */
    public int iSynthesize(String text, int language, String speaker, int speedLevel, String msgId) {
        if (engine == null) {
            return ERROR_NO_ENGINE;
        }
        return engine.synthesizeByName(speaker, language, text, speedLevel, 0, msgId);
    }

    public int cancel(String msgId) {
        return engine == null ? ERROR_NO_ENGINE : engine.cancel(msgId);
    }
}
