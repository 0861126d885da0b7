/*
 * Stubs PALCabinKeyInputManager for a service with no cabin key interface: isSupported is false,
 * and setting, registering or unregistering a CabinKeyEventHandler runs checkState and then throws
 * FeatureNotSupportedException.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.client.PALCabinKeyInputManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.input.CabinKeyEvent;
import com.tencent.tai.pal.input.KeyFilter;

/**
 * The PALCabinKeyInputManager of an old-version PAL service. That service's cabinkeyinput interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class CabinKeyInputManagerImpl extends BaseManager implements PALCabinKeyInputManager {

    /**
     * Uses the general SERVICE_INPUT key, not one of its own.
     */
    CabinKeyInputManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_INPUT, null);
    }

    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Built rather than thrown so the caller's throw statement ends the method. The message is the
     * interface name plus the method, e.g. PALCabinKeyInputManager.registerCabinKeyEventHandler.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALCabinKeyInputManager." + api);
    }

    /**
     * Answers false without checkState, so this is the only call here that never throws.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void setCabinKeyEventListener(CabinKeyEventHandler handler) {
        throw notSupported("setCabinKeyEventListener");
    }

    @Override
    public void registerCabinKeyEventHandler(CabinKeyEventHandler handler) {
        throw notSupported("registerCabinKeyEventHandler");
    }

    @Override
    public void unregisterCabinKeyEventHandler(CabinKeyEventHandler handler) {
        throw notSupported("unregisterCabinKeyEventHandler");
    }
}
