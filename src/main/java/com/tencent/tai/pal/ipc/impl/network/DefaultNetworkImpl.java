/*
 * Fallback network API for when no real network service exists. It reports version "0.0.0" and
 * isSupported false. Every query, Wi-Fi or mobile toggle, listener register or unregister call,
 * and the settings-page jump throws ApiNotSupportedException carrying the method name.
 */
package com.tencent.tai.pal.ipc.impl.network;

import android.content.Context;

import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.network.INetworkApi;

public class DefaultNetworkImpl implements INetworkApi {

	/**
	 * The context parameter is ignored; construction has no side effects.
	 */
	public DefaultNetworkImpl(Context context) {

	}

	@Override
	public String getVersion() {
		return "0.0.0";
	}

	@Override
	public boolean isSupported() {
		// Callers can check this before calling the other methods, since each of them throws
		// instead of returning a value.
		return false;
	}

	@Override
	public boolean isNetworkAvailable() {
		// Each method passes its own name as the exception message, so a caught
		// ApiNotSupportedException shows which call was attempted.
		throw new ApiNotSupportedException("isNetworkAvailable");
	}

	@Override
	public int getActiveNetworkType() {
		throw new ApiNotSupportedException("getActiveNetworkType");
	}

	@Override
	public int enableWifi(boolean enable) {
		// The int result of the toggle methods is never produced here, so callers get the
		// exception whatever the enable flag is.
		throw new ApiNotSupportedException("enableWifi");
	}

	@Override
	public int getWifiConnectionState() {
		throw new ApiNotSupportedException("getWifiConnectionState");
	}

	@Override
	public int enableMobileNetwork(boolean enable) {
		throw new ApiNotSupportedException("enableMobileNetwork");
	}

	@Override
	public int getMobileConnectionState() {
		throw new ApiNotSupportedException("getMobileConnectionState");
	}

	@Override
	public float getNetworkSignalStrength(int networkType) {
		throw new ApiNotSupportedException("getNetworkSignalStrength");
	}

	@Override
	public void registerOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener listener) {
		throw new ApiNotSupportedException("registerOnNetworkAvailabilityChangeListener");
	}

	@Override
	public void unregisterOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener listener) {
		// Unregistering throws just as registering does, so cleanup code that unregisters
		// unconditionally must catch ApiNotSupportedException.
		throw new ApiNotSupportedException("unregisterOnNetworkAvailabilityChangeListener");
	}

	@Override
	public void registerOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener listener) {
		throw new ApiNotSupportedException("registerOnActiveNetworkTypeChangeListener");
	}

	@Override
	public void unregisterOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener listener) {
		throw new ApiNotSupportedException("unregisterOnActiveNetworkTypeChangeListener");
	}

	@Override
	public void registerOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener listener) {
		throw new ApiNotSupportedException("registerOnNetworkSignalStrengthChangeListener");
	}

	@Override
	public void unregisterOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener listener) {
		throw new ApiNotSupportedException("unregisterOnNetworkSignalStrengthChangeListener");
	}

	@Override
	public boolean jumpToNetworkSettingPage() {
		// No settings page is opened, and neither true nor false is returned.
		throw new ApiNotSupportedException("jumpToNetworkSettingPage");
	}
}
