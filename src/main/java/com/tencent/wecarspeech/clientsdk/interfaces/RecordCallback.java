/*
 * Recording callback taken by startAudioRecord and startAudioRecordSync. Subclasses receive
 * onStart, raw audio chunks with their sample rate, int events, volume levels in dB, and onStop
 * with a code, text and openId. @Keep keeps the class and its constants through code shrinking.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.IRecordCallback;

@Keep
public abstract class RecordCallback extends IRecordCallback.Stub {
    /**
     * The RESULT_ constants run from 0 to 7 and are matched by their int values, so renumbering
     * them changes what callers compare against.
     */
    public static final int RESULT_ON_WAKEUP_COMPLETE_CMD = 0;
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_NO_INPUT =  2;
    public static final int RESULT_INTERRUPT_SYSTEM =  3;
    public static final int RESULT_INTERRUPT_VR = 4;
    public static final int RESULT_ERROR =  5;
    public static final int RESULT_SPEECH_TIMEOUT = 6;
    public static final int RESULT_STOP_RECORD = 7;

    /**
     * The EVENT_ constants start at 100, so they never collide with the RESULT_ values 0 to 7.
     */
    public static final int EVENT_SPEECH_PAUSE = 100;
    public static final int EVENT_SPEECH_RESUME = 101;

    @Override
    public abstract void onStart();
    @Override
    public abstract void onStop(int code, String text, int openId);

    @Override
    public abstract void onRecordData(byte[] audioData, int sampleRate);

    @Override
    public abstract void onEvent(int event);

    /**
     * 音量变化回调
     * @param dbLevel 音量
     */
    @Override
    public abstract void onVolumeChanged(float dbLevel);
}
