// Stand-in for the Tencent location SDK's manager. There is no location engine here: a request
// for updates answers ERROR_NO_ENGINE and no fix is ever delivered; settings are taken.
package com.tencent.map.geolocation.tai;

import android.content.Context;

public class TencentLocationManager {
    /** The answer of requestLocationUpdates: no location engine runs here. */
    public static final int ERROR_NO_ENGINE = 1;

    private static TencentLocationManager instance;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public String getVersion() {
        return "";
    }

    public void setCoordinateType(int type) {
    }

    public void setTencentLocationLog(TencentLocationLog log) {
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return ERROR_NO_ENGINE;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }

    public void lowerWifiScanInterval() {
    }

    public void recoverWifiScanInterval() {
    }

    public void setAllowUploadCoreLog(boolean allow) {
    }

    public void setAllowNetworkLocation(boolean allow) {
    }
}
