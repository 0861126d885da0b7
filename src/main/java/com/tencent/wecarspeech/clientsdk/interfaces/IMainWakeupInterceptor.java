/*
 * Binder stub base whose subclasses receive the package name when a wakeup is intercepted.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.IWakeupInterceptor;

@Keep
public abstract class IMainWakeupInterceptor extends IWakeupInterceptor.Stub {
    @Override
    public abstract void onWakeupIntercept(String packageName);
}
