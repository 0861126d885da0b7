package com.tencent.btts.engine;

import android.content.Context;

import com.tencent.btts.Utterance;
import com.tencent.btts.VoiceBuffer;
import com.tencent.btts.api.SynthesizerObserver;
import com.tencent.btts.jni.SynthesizerCallback;
import com.tencent.btts.jni.SynthesizerNative;
import com.tencent.btts.util.Logger;

/**
 * The synthesizer's side of the native engine: it initializes the engine, keeps the voice
 * settings and turns the engine's data callbacks for one piece of text into VoiceBuffers.
 * Without the native library (it does not ship here) every call answers ERROR_NO_ENGINE.
 */
public class EngineProxy implements SynthesizerObserver {
    private static final String TAG = "TTS_EngineProxy";
    public static final int ERROR_NO_ENGINE = -1;
    public static final int ERROR_BAD_PARAM = -3;

    public static final int PARAM_SPEAKER = 0;
    public static final int PARAM_RATE = 1;
    public static final int PARAM_VOLUME = 2;
    public static final int PARAM_PITCH = 3;
    public static final int PARAM_MODEL_NAME = 10;

    private SynthesizerNative engine;
    private boolean initialized;
    private int speaker = 0;
    private int rate = 0;
    private int volume = 0;
    private int pitch = 0;
    private String modelName;

    private Utterance current;
    private SynthParam currentParam;
    private VoiceOutputCallback output;
    private boolean firstChunk;

    public EngineProxy() {
        if (SynthesizerNative.isLoaded()) {
            engine = new SynthesizerNative();
        }
    }

    private boolean ready() {
        return engine != null && initialized;
    }

    /** Initializes the engine with the data files under dir, then appends the speakers of speakerDir. */
    public int initialize(Context context, String dir, String speakerDir) {
        if (engine == null) {
            Logger.e(TAG, "initialize: no synthesizer engine");
            return ERROR_NO_ENGINE;
        }
        int ret = engine.initialize(dir, new SynthesizerCallback(this));
        initialized = ret == 0;
        if (initialized && speakerDir != null) {
            engine.appendSpeakersForFiles(new String[]{speakerDir});
        }
        return ret;
    }

    /** Initializes the engine with the data files under the app's files folder. */
    public int initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath(), null);
    }

    /**
     * Synthesizes one piece; the engine's callbacks come back on this thread before it returns
     * and are handed to output as VoiceBuffers.
     */
    public int synthesize(Utterance utterance, SynthParam param, VoiceOutputCallback output) {
        if (!ready()) {
            return ERROR_NO_ENGINE;
        }
        synchronized (this) {
            current = utterance;
            currentParam = param;
            this.output = output;
            firstChunk = true;
        }
        String uttId = String.valueOf(utterance.getId());
        int ret = modelName != null
                ? engine.synthesizeByName(modelName, speaker, utterance.getText(), rate, volume, uttId)
                : engine.synthesize(utterance.getText(), speaker, rate, volume, pitch, uttId);
        synchronized (this) {
            current = null;
            this.output = null;
        }
        return ret;
    }

    public void stop() {
        Utterance utterance = current;
        if (ready() && utterance != null) {
            engine.cancel(String.valueOf(utterance.getId()));
        }
    }

    public void release() {
        if (ready()) {
            engine.destroy();
        }
        initialized = false;
    }

    /** The offline speakers (type 0) the engine holds; none without an engine. */
    public String[] availableSpeakers(int type) {
        if (!ready() || type != 0) {
            return new String[0];
        }
        String[] speakers = engine.getAvailableSpeaker();
        return speakers == null ? new String[0] : speakers;
    }

    public int appendOfflineSpeaker(String speaker) {
        return ready() ? engine.appendSpeakers(speaker) : ERROR_NO_ENGINE;
    }

    /** No online synthesis service is joined to this engine. */
    public int setOnlineSpeaker(String speaker) {
        Logger.e(TAG, "setOnlineSpeaker: no online engine, speaker " + speaker);
        return ERROR_NO_ENGINE;
    }

    public int set(int type, int value) {
        if (engine == null) {
            return ERROR_NO_ENGINE;
        }
        switch (type) {
            case PARAM_SPEAKER:
                speaker = value;
                return 0;
            case PARAM_RATE:
                rate = value;
                return 0;
            case PARAM_VOLUME:
                volume = value;
                return 0;
            case PARAM_PITCH:
                pitch = value;
                return 0;
            default:
                return ERROR_BAD_PARAM;
        }
    }

    public int setEx(int type, String value) {
        if (engine == null) {
            return ERROR_NO_ENGINE;
        }
        if (type == PARAM_MODEL_NAME) {
            modelName = value;
            return 0;
        }
        return ERROR_BAD_PARAM;
    }

    @Override
    public void onDataRet(byte[] voice, boolean isStart, boolean isFinal, String msgId) {
        VoiceOutputCallback out;
        VoiceBuffer buffer;
        synchronized (this) {
            if (current == null || output == null) {
                return;
            }
            out = output;
            buffer = new VoiceBuffer(current.getId(), current.isSpeak(),
                    currentParam.isBegin() && firstChunk, currentParam.isEnd() && isFinal);
            buffer.setMsg(current.getMsg());
            buffer.setProgressUpdate(firstChunk);
            buffer.setProgressTextIndex(currentParam.getTextProgressIdx());
            buffer.setProgressTextLength(currentParam.getTextProgressLen());
            buffer.setData(voice);
            firstChunk = false;
        }
        out.voiceOutputCallback(buffer);
    }

    @Override
    public void onErrorRet(int errorCode, String text, String msgId) {
        Logger.e(TAG, "onErrorRet: " + errorCode + ",text:" + text + ",id:" + msgId);
    }

    @Override
    public void onLogCallback(int level, String log) {
        Logger.d(TAG, log);
    }
}
