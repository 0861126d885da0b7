/*
 * Receives speech-to-text output, with a flag set on the final piece, plus the same interrupt and
 * timeout events as ISSRCallback.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface ISTTListener {
    void onSTTResult(String recorgString, boolean isEnd);


    void onInterrupt(long sessionId, int reason);

    /**
     * @param sessionId 会话ID
     * @param reason 超时原因
     */
    void onTimeout(long sessionId, String reason);
}
