/*
 * One abstract base that serves both as the framework binder stub and as the KtIPC listener, so a
 * single implementation of onActive and onQuiet works over either transport.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public abstract class ISpeechActiveListener extends com.tencent.wecarspeech.vframework.ISpeechActiveListener.Stub
        implements com.tencent.wecarspeech.intraspeech.ktipc.callback.ISpeechActiveListener{

    /**
     * 回调进程进入生效状态
     */
    @Override
    public abstract void onActive();

    /**
     * 回调进程进入休眠状态
     */
    @Override
    public abstract void onQuiet();
}
