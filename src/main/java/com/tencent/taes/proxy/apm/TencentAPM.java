/*
 * Implements IAPMUtil by passing each call straight to the matching static APMUtils method, so
 * installing it through APMProxy.setAPMProxy routes all proxy traces to APMUtils.
 */
package com.tencent.taes.proxy.apm;

import android.support.annotation.Keep;

import com.tencent.taes.util.APMUtils;

@Keep
public class TencentAPM implements IAPMUtil {

    @Override
    public void beginTrace() {
        APMUtils.beginTrace();
    }

    @Override
    public void endTrace() {
        APMUtils.endTrace();
    }

    @Override
    public void beginTrace(String traceName) {
        APMUtils.beginTrace(traceName);
    }

    @Override
    public void endTrace(String traceName) {
        APMUtils.endTrace(traceName);
    }

    @Override
    public void startTrace() {
        APMUtils.startTrace();
    }

    @Override
    public void stopTrace() {
        APMUtils.stopTrace();
    }
}
