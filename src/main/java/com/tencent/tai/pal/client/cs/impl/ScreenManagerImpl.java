/*
 * Stubs PALScreenManager for a service with no screen interface. Brightness queries and
 * adjustments, mute checks, display type and screen listeners all run checkState and then throw
 * FeatureNotSupportedException. Only isSupported answers, with false, and it skips checkState, so
 * callers should test it first.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.screen.IScreen;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALScreenManager of an old-version PAL service. That service's screen interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class ScreenManagerImpl extends BaseManager implements PALScreenManager {

    ScreenManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_SCREEN, null);
    }

    /**
     * The binder is ignored; nothing is wrapped or kept.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Runs checkState, then makes an exception named after the interface and method, e.g.
     * PALScreenManager.adjustScreenBrightness. The caller throws it, so its non-void return needs
     * no dummy value.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALScreenManager." + api);
    }

    @Override
    public boolean isScreenMute() {
        throw notSupported("isScreenMute");
    }

    @Override
    public int getScreenMAXBrightness() {
        throw notSupported("getScreenMAXBrightness");
    }

    @Override
    public int getScreenBrightness() {
        throw notSupported("getScreenBrightness");
    }

    /**
     * Neither subCommand nor param is checked; any input ends in the same exception.
     */
    @Override
    public int adjustScreenBrightness(int subCommand, int param) {
        throw notSupported("adjustScreenBrightness");
    }

    @Override
    public boolean isScreenMuteForSubDisplay(int subDisplayType) {
        throw notSupported("isScreenMuteForSubDisplay");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public int getDisplayType(int displayId) {
        throw notSupported("getDisplayType");
    }

    @Override
    public void registerScreenListener(ScreenListener listener) {
        throw notSupported("registerScreenListener");
    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {
        throw notSupported("unregisterScreenListener");
    }
}
