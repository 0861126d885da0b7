/*
 * Contract for an echo-cancellation adapter: init takes a RecordConfig and an EcnrConfig, isInit
 * reports whether setup is done, and registered IEcnrInitListeners receive a type code and info
 * text through onInit.
 */
package com.tencent.wecarintraspeech.server.ecnradapter;

import androidx.annotation.Keep;

import audio.recorder.CustomRecorder;

@Keep
public interface IEcnrAdapter {
    void addInitListener(IEcnrInitListener initListener);

    EcnrConfig getCacheEcnrConfig();

    RecordConfig getCacheRecordConfig();

    CustomRecorder getCustomRecorder();

    EcnrConfig getEcnrConfig();

    RecordConfig getRecordConfig();

    void init(RecordConfig recordConfig, EcnrConfig ecnrConfig);

    boolean isInit();

    void removeInitListener(IEcnrInitListener initListener);

    void setAudioSource(int audioSource);

    @Keep
    interface IEcnrInitListener {
        void onInit(int type, String info);
    }

}
