/*
 * Passes every TTS call straight to the TtsPlayerProxy singleton. binderConnect and
 * binderDisConnect only set or clear the stored binder that isConnected checks.
 */
package com.tencent.taes.remote.api.impl.tts;

import android.os.IBinder;

import com.tencent.taes.remote.api.tts.ITtsApi;
import com.tencent.wecar.tts.larklite.TtsPlayerProxy;
import com.tencent.wecar.tts.larklite.interfaces.IPlayingListener;

/**
 * The TTS API of this app. The TTS engine ({@link TtsPlayerProxy}) runs in the app's process, so
 * the calls go to it; the TTS service's binder is kept to tell whether the service is connected.
 */
public class TtsRemoteApi implements ITtsApi {

    /**
     * Reported by getVersion; it is a fixed string and is not read from the engine.
     */
    private static final String VERSION = "1.0.0";

    /**
     * Volatile, so a binder set or cleared on one thread is seen by isConnected on another; null
     * means not connected.
     */
    private volatile IBinder mBinder;

    public String getVersion() {
        return VERSION;
    }

    public void binderConnect(IBinder binder) {
        mBinder = binder;
    }

    public void binderDisConnect() {
        mBinder = null;
    }

    /**
     * Depends only on the stored binder, not on the engine; isInited is the call that asks the
     * engine.
     */
    public boolean isConnected() {
        return mBinder != null;
    }

    @Override
    public boolean isInited() {
        return TtsPlayerProxy.getInstance().isInited();
    }

    @Override
    public String getTtsSpeaker() {
        return TtsPlayerProxy.getInstance().getTtsSpeaker();
    }

    @Override
    public void setChooseTts(String modelName, String nickName) {
        TtsPlayerProxy.getInstance().setTtsSpeakerInfo(modelName, nickName);
    }

    @Override
    public int setAppendTtsSpeakerPath(String path) {
        return TtsPlayerProxy.getInstance().setAppendTtsSpeakerPath(path);
    }

    @Override
    public void setTtsSpeakerInfoForPush(String speakerName, String speakerId) {
        // The arguments go in swapped order relative to the parameters, speakerId first and
        // speakerName second, matching setChooseTts, which passes modelName and then nickName.
        TtsPlayerProxy.getInstance().setTtsSpeakerInfo(speakerId, speakerName);
    }

    @Override
    public void addPlayingListener(IPlayingListener listener) {
        TtsPlayerProxy.getInstance().addPlayingListener(listener);
    }

    @Override
    public void removePlayingListener(IPlayingListener listener) {
        TtsPlayerProxy.getInstance().removePlayingListener(listener);
    }
}
