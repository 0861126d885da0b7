/*
 * The SDK side's dispatcher type, the key used in FusionSDKProvider lookups.
 */
package com.tencent.wecarspeech.fusionsdk.inner.dispatcher;

import androidx.annotation.Keep;

@Keep
public interface ISDKDispatcher extends IServerDispatcher {
}
