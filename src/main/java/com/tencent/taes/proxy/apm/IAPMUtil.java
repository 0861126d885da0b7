/*
 * Trace operations that APMProxy forwards to: unnamed and named begin/end pairs, plus start/stop.
 */
package com.tencent.taes.proxy.apm;

import android.support.annotation.Keep;

@Keep
public interface IAPMUtil {

    public void beginTrace();

    public void endTrace();

    public void beginTrace(String traceName);

    public void endTrace(String traceName);

    public void startTrace();

    public void stopTrace();
}
