/*
 * Session interruption callback taken by ISpeechClient.holdTask. onSessionInterrupt carries no
 * session id.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.ISessionStateListener;

@Keep
public abstract class SessionInterruptListener extends ISessionStateListener.Stub {
    /**
     * session被中断被调用
     */
    @Override
    public abstract void onSessionInterrupt();
}
