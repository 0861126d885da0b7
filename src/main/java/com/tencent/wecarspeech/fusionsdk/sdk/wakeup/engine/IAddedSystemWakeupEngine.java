/*
 * Wakeup engine contract: configure it with init, replace its scene word set, and register a
 * listener for WakeupResult events.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.wakeup.engine;

import java.util.Set;

public interface IAddedSystemWakeupEngine {

    interface OnWakeupListener {
        void onWakeup(WakeupResult wakeupResult);
    }

    int init(String extraConfig);

    int updateWakeupWords(Set<WakeupWord> sceneWords);

    void setOnWakeupListener(IWakeupEngine.OnWakeupListener aiVoiceWakeupListener);

}
