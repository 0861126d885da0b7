/*
 * Receives a semantic result string and an integer result code for a speech session.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface ISREventCallback {
    void onSREvent(long sessionId, String semantic, int result);
}
