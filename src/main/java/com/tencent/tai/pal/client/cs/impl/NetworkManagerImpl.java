/*
 * Stubs every PALNetworkManager query, switch and listener method for a service whose network
 * interface is absent from the SDK. Each of them runs checkState and throws
 * FeatureNotSupportedException, so no network type, state or signal value is ever returned and no
 * listener is ever stored. isSupported alone answers, with false, and is the check a caller should
 * make first.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.network.INetwork;
import com.tencent.tai.pal.client.PALNetworkManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALNetworkManager of an old-version PAL service. That service's network interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class NetworkManagerImpl extends BaseManager implements PALNetworkManager {

    /**
     * Hands BaseManager the SERVICE_NETWORK key and null; nothing else is set up.
     */
    NetworkManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_NETWORK, null);
    }

    /**
     * Ignores the binder, as there is no network interface to wrap.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * Returning instead of throwing lets int, float and boolean methods end with throw
     * notSupported(...) and still compile; checkState runs before the exception is made. Example:
     * getNetworkSignalStrength(1) ends with the message
     * PALNetworkManager.getNetworkSignalStrength, and the argument is not included.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALNetworkManager." + api);
    }

    @Override
    public int enableWifi(boolean enable) {
        throw notSupported("enableWifi");
    }

    @Override
    public int enableMobileNetwork(boolean enable) {
        throw notSupported("enableMobileNetwork");
    }

    @Override
    public int getActiveNetworkType() {
        throw notSupported("getActiveNetworkType");
    }

    @Override
    public int getWifiConnectionState() {
        throw notSupported("getWifiConnectionState");
    }

    @Override
    public int getMobileConnectionState() {
        throw notSupported("getMobileConnectionState");
    }

    @Override
    public float getNetworkSignalStrength(int networkType) {
        throw notSupported("getNetworkSignalStrength");
    }

    @Override
    public boolean isNetworkAvailable() {
        throw notSupported("isNetworkAvailable");
    }

    /**
     * Opens no settings page; like the queries, it throws after checkState.
     */
    @Override
    public boolean jumpToNetworkSettingPage() {
        throw notSupported("jumpToNetworkSettingPage");
    }

    /**
     * The one method that skips checkState and so never throws.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * None of the register or unregister calls keeps the callback, so an unregister never has
     * anything to remove; each throws after checkState.
     */
    @Override
    public void registerOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback) {
        throw notSupported("registerOnActiveNetworkTypeChangeListener");
    }

    @Override
    public void unregisterOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback) {
        throw notSupported("unregisterOnActiveNetworkTypeChangeListener");
    }

    @Override
    public void registerOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback) {
        throw notSupported("registerOnNetworkAvailabilityChangeListener");
    }

    @Override
    public void unregisterOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback) {
        throw notSupported("unregisterOnNetworkAvailabilityChangeListener");
    }

    @Override
    public void registerOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback) {
        throw notSupported("registerOnNetworkSignalStrengthChangeListener");
    }

    @Override
    public void unregisterOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback) {
        throw notSupported("unregisterOnNetworkSignalStrengthChangeListener");
    }
}
