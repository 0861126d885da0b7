/*
 * Declares the callbacks a client recording session receives: start, volume changes, pause and
 * resume events, raw audio blocks, and a stop carrying a code, a message and an ASR time in
 * milliseconds.
 */
package com.tencent.wecarintraspeech.server.recorder;

import androidx.annotation.Keep;

@Keep
public interface IClientRecordCallback {
    int EVENT_SPEECH_PAUSE = 100;
    int EVENT_SPEECH_RESUME = 101;

    int ERR_SUCCESS = 0;
    int ERR_CANCELED = 1;
    int ERR_NO_INPUT = 2;
    int ERR_INTERRUPT_VR = 4;
    int ERR_INTERRUPT_SYSTEM = 3;
    int ERR_ERROR = 5;
    int RESULT_SPEECH_TIMEOUT = 6;
    int RESULT_STOP_RECORD = 7;

    void onStart();

    void onVolumeChanged(float percent);

    void onEvent(int eventAction);

    void onStop(int errCode, String errMsg, long asrTimeMs);

    void onRecordData(byte[] data, int size);
}
