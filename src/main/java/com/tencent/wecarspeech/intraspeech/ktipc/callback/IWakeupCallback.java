/*
 * Registered through registerWakeupCallback; both methods give a start timestamp, package and
 * scene, and the second adds an int doa.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IWakeupCallback extends RPCInterface {

    void onWakeup(long startTs, String pack, String scene);

    void onWakeupWithDoa(long startTs, String pack, String scene, int doa);
}
