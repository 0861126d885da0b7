/*
 * Supplies the current longitude, latitude and speed when asked.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

public interface IDeviceLocationHelper {
    class Location {
        public double longitude;
        public double latitude;
        public double speed;
    }

    Location getCurrentLocation();
}
