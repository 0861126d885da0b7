// Stand-in for the Beacon analytics SDK's reporter (com.tencent.beacon.event.open.BeaconReport).
// Nothing is sent: the settings are taken and each report answers that the event was not sent.
package com.tencent.beacon.event.open;

import android.content.Context;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String appKey, BeaconConfig config) {
    }

    public EventResult report(BeaconEvent event) {
        return EventResult.notSent();
    }

    public void setAppVersion(String version) {
    }

    public void setLogAble(boolean logAble) {
    }

    public void setChannelID(String channelId) {
    }

    public void setAndroidID(String androidId) {
    }

    public void setMac(String mac) {
    }

    public void setImsi(String imsi) {
    }

    public void setImei(String imei) {
    }

    public void setWifiMacAddress(String wifiMacAddress) {
    }

    public void setModel(String model) {
    }
}
