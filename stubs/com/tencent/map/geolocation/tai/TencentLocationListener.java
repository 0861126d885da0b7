// Stand-in for the Tencent location SDK's listener, as the app implements it.
package com.tencent.map.geolocation.tai;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);

    void onGpsInfoUpdate(int event, Object data, long timestamp);
}
