/*
 * Stands in as the screen API when the feature is unavailable. isSupported reports false and
 * getVersion reports "0.0.0", while every brightness, display-type, mute and listener method
 * throws ApiNotSupportedException naming itself instead of returning a value.
 */
package com.tencent.tai.pal.ipc.impl.screen;

import android.content.Context;

import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.screen.IScreenApi;

/**
 * The default implementation of {@link IScreenApi}, which reports the feature as not supported.
 */
public class DefaultScreenImpl implements IScreenApi {

    /**
     * The context is not stored or read; it only lets this class be constructed like a working
     * screen implementation.
     */
    public DefaultScreenImpl(Context context) {

    }

    @Override
    public int adjustScreenBrightness(int direction, int level) {
        throw new ApiNotSupportedException("adjustScreenBrightness");
    }

    @Override
    public int getDisplayType(int flag) {
        throw new ApiNotSupportedException("getDisplayType");
    }

    @Override
    public int getScreenBrightness() {
        throw new ApiNotSupportedException("getScreenBrightness");
    }

    @Override
    public int getScreenMAXBrightness() {
        throw new ApiNotSupportedException("getScreenMAXBrightness");
    }

    @Override
    public boolean isScreenMute() {
        throw new ApiNotSupportedException("isScreenMute");
    }

    @Override
    public boolean isScreenMuteForSubDisplay(int displayType) {
        throw new ApiNotSupportedException("isScreenMuteForSubDisplay");
    }

    /**
     * Registering a listener fails the same way as the queries, so callers cannot fall back to
     * waiting for screen change callbacks.
     */
    @Override
    public void registerOnScreenChangeListener(OnScreenChangeListener listener) {
        throw new ApiNotSupportedException("registerOnScreenChangeListener");
    }

    @Override
    public void unregisterOnScreenChangeListener(OnScreenChangeListener listener) {
        throw new ApiNotSupportedException("unregisterOnScreenChangeListener");
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public boolean isSupported() {
        return false;
    }

}
