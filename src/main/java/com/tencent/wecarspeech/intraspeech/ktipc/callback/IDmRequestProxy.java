/*
 * Proxy registered with registerDmRequestProxy. It takes typed text for semantic parsing, network
 * and test environment settings, and the release of a DM session by its id.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IDmRequestProxy extends RPCInterface {
    void requestTextToSemantic(int type, String data);

    void setNetEnv(String type);

    void setTestEnv(boolean isForTest);

    void releaseDmSession(String reId);

}
