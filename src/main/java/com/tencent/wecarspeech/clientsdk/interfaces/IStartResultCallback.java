/*
 * Abstract Binder stub base for start results: subclasses implement onStartSuccess and
 * onStartFailed, which receives an int error code and a message.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public abstract class IStartResultCallback extends com.tencent.wecarspeech.vframework.IStartResultCallback.Stub {
    @Override
    public abstract void onStartSuccess();
    @Override
    public abstract void onStartFailed(int errorCode, String message);
}
