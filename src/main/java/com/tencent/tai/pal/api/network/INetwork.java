/*
 * Wifi and mobile switches with int results, plus queries of active type, connection states,
 * per-type signal strength and availability.
 */
package com.tencent.tai.pal.api.network;

/**
 * The vehicle's network switches and states.
 */
public interface INetwork {
    int enableWifi(boolean enable);

    int enableMobileNetwork(boolean enable);

    int getActiveNetworkType();

    int getWifiConnectionState();

    int getMobileConnectionState();

    float getNetworkSignalStrength(int networkType);

    boolean isNetworkAvailable();

    boolean jumpToNetworkSettingPage();
}
