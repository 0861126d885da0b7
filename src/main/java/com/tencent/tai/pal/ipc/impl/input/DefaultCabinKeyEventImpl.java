/*
 * Stands in for ICabinKeyEventApi when cabin keys are not available. isSupported is false and the
 * version is a fixed string. Registering or unregistering a dispatcher throws
 * ApiNotSupportedException named after the method.
 */
package com.tencent.tai.pal.ipc.impl.input;

import android.content.Context;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.input.ICabinKeyEventApi;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.input.KeyFilter;

/**
 * The default implementation of ICabinKeyEventApi, used when the platform has no plugin for it: it reports the feature as not supported.
 */
public class DefaultCabinKeyEventImpl implements ICabinKeyEventApi {

    public DefaultCabinKeyEventImpl(Context context) {
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public void registerCabinKeyEventDispatcher(OnCabinKeyEventDispatcher dispatcher, KeyFilter filter) {
        // The filter is never looked at; the call throws first.
        throw new ApiNotSupportedException("registerCabinKeyEventDispatcher");
    }

    @Override
    public void unregisterCabinKeyEventDispatcher(OnCabinKeyEventDispatcher dispatcher) {
        throw new ApiNotSupportedException("unregisterCabinKeyEventDispatcher");
    }
}
