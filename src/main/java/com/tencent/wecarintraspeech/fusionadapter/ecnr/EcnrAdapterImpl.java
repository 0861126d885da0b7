/*
 * Minimal ECNR adapter that holds a default ECNR config and a default record config. init creates
 * them, and SpeechRecorder reads its channel, source, format and region settings from them.
 * Listener registration does nothing, and the cached-config and custom-recorder getters return
 * null. The config getters also return null until init has run.
 */
package com.tencent.wecarintraspeech.fusionadapter.ecnr;

import speech.framework.common.audio.record.custom.CustomRecorder;

import com.tencent.wecarintraspeech.server.ecnradapter.EcnrConfig;
import com.tencent.wecarintraspeech.server.ecnradapter.IEcnrAdapter;
import com.tencent.wecarintraspeech.server.ecnradapter.RecordConfig;

public class EcnrAdapterImpl implements IEcnrAdapter {

    public EcnrConfig ecnrConfig;
    public RecordConfig recordConfig;

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public void init(RecordConfig config, EcnrConfig ecnrConfig) {
        if (this.ecnrConfig == null) {
            this.ecnrConfig = new EcnrConfig();
        }
        if (recordConfig == null) {
            recordConfig = new RecordConfig();
        }
    }

    @Override
    public void addInitListener(IEcnrInitListener listener) {

    }

    @Override
    public void removeInitListener(IEcnrInitListener listener) {

    }

    @Override
    public EcnrConfig getEcnrConfig() {
        return ecnrConfig;
    }

    @Override
    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    @Override
    public EcnrConfig getCacheEcnrConfig() {
        return null;
    }

    @Override
    public RecordConfig getCacheRecordConfig() {
        return null;
    }

    @Override
    public void setAudioSource(int audioSource) {
        // Calls before init are silently dropped, because recordConfig is still null at that
        // point.
        if (recordConfig != null) {
            recordConfig.setVoiceSource(audioSource);
        }
    }

    @Override
    public CustomRecorder getCustomRecorder() {
        return null;
    }
}
