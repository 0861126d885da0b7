// Stand-in for the Tencent location SDK's location fix (com.tencent.map.geolocation.tai), as the
// app reads it. The stand-in location engine makes no fixes.
package com.tencent.map.geolocation.tai;

public interface TencentLocation {
    long getTime();

    String getProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getSpeed();

    float getBearing();

    float getAccuracy();

    int getGpsQuality();

    int getCoordinateType();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();
}
