/*
 * Extends the dispatcher contract with init, which supplies the Android Context.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IServerDispatcher extends IDispatcher {
    void init(Context context);
}
