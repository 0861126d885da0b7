/*
 * Session callback for semantic results, for interruptions with an integer reason, and for
 * timeouts with a text reason.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface ISSRCallback {
    void onSREvent(long sessionId, String semantic, int result);


    void onInterrupt(long sessionId, int reason);

    /**
     * @param sessionId 会话ID
     * @param reason 超时原因
     */
    void onTimeout(long sessionId, String reason);

}
