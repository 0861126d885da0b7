/*
 * ISSRCallback extended with a wakeup event that carries the session, package name, speech and
 * wake type.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface ISTrvCallback extends ISSRCallback {
    void onWakeup(long sessionId, String packageName, String speech, int wakeType);
}
