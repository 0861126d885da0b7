/*
 * Combines both wakeup proxy interfaces with a setter for the remote package name.
 */
package com.tencent.wecarintraspeech.fusionadapter.wakeup;

public interface IWakeupHandler extends
        shared.speech.fusion.adapter.api.wakeup.SystemWakeupProxy,
        shared.speech.fusion.adapter.api.wakeup.WakeupEngineProxy {
    void setRemotePkg(String name);
}
