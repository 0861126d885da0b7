package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface IRejectSemanticCallBack {
    /**
     * @param sessionId 会话ID
     * @param reason 语义被驳回的原因
     */
    void onRejectEvent(long sessionId, String reason);
}
