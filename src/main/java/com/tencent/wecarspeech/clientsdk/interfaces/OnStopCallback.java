/*
 * Stop callback taken by stopSTT, stopWaitSmartInput and stopWaitVoiceInput. onStop carries no
 * arguments.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.IStopCallback;

@Keep
public abstract class OnStopCallback extends IStopCallback.Stub {
    /**
     * 停止回调
     */
    @Override
    public abstract void onStop();
}
