/*
 * Declares the callbacks a VR recorder reports to: resume, processed audio blocks tagged with an
 * event id and error message, and a stop with an event id.
 */
package com.tencent.wecarintraspeech.server.recorder;

import androidx.annotation.Keep;

@Keep
public interface IVRRecorderCallback {
    int EVENT_ID_STOP_USER = 0;
    int EVENT_ID_CANCEL_USER = 1;
    int EVENT_ID_INTERRUPT_VR = 2;
    int EVENT_ID_INTERRUPT_SYSTEM = 3;
    int EVENT_ID_INTERRUPT_BIND_CANCEL = 4;

    void onResume();

    void onDataProcessed(int eventId, byte[] data, int size, int len, String errMsg);

    void onStop(int eventId);
}
