/*
 * Callback pair that reports, by ability name, when a connection to an atomic module is made or
 * lost.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.callback;

import androidx.annotation.Keep;

@Keep
public interface IAtomicModuleConnectListener {
    /**
     * 连接成功
     *
     * @param abilityName
     */
    void onConnect(String abilityName);

    /**
     * 连接断开
     *
     * @param abilityName
     */
    void onDisconnect(String abilityName);
}
