/*
 * Forwards wakeup word updates to the WakeupEngineProxy registered in SharedServiceLocator and
 * stores a remote package name.
 */
package com.tencent.wecarintraspeech.fusionadapter.wakeup;

import java.util.HashSet;

import shared.speech.fusion.SharedServiceLocator;
import shared.speech.fusion.adapter.api.wakeup.WakeupEngineProxy;

public class WakeupRelay implements IWakeupHandler {
    public String remotePkg;

    public WakeupRelay() {
    }

    @Override
    public void updateWakeupWords(HashSet<String> wakeupWords) {
        WakeupEngineProxy proxy = SharedServiceLocator.getService(WakeupEngineProxy.class);
        // If no proxy is registered, the update is silently dropped.
        if (proxy != null) {
            proxy.updateWakeupWords(wakeupWords);
        }
    }

    @Override
    public void setRemotePkg(String name) {
        remotePkg = name;
    }

}
