/*
 * Wakeup engine contract: init with a config string, feed audio through appendAudioData, and
 * receive WakeupResult events on the listener. blockWakeupExcept limits wakeup to the given words
 * until stopBlock.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine;

import java.util.Set;

public interface IWakeupEngine {
    interface OnWakeupListener {
        void onWakeup(WakeupResult wakeupResult);
    }

    int init(String extraConfig);

    int blockWakeupExcept(Set<WakeupWord> sceneWords);

    int stopBlock();

    int updateWakeupWords(Set<WakeupWord> sceneWords);

    void setOnWakeupListener(OnWakeupListener aiVoiceWakeupListener);

    void appendAudioData(byte[] data, int length);
}
