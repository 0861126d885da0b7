/*
 * Adapts the location API to IDeviceLocationHelper by copying latitude, longitude and speed from
 * the current LocationBean into a new Location.
 */
package com.tencent.taes.deviceshadow;

import com.tencent.taes.deviceshadow.sdk.inter.IDeviceLocationHelper;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;

public class DeviceLocationHelper implements IDeviceLocationHelper {

    public ILocationApi locationApi = null;

    public DeviceLocationHelper(ILocationApi api) {
        locationApi = api;
    }

    @Override
    public Location getCurrentLocation() {
        // A new Location is built on every call and is always returned. If the API or its current
        // fix is null, its fields are simply left unset.
        Location deviceLocation = new Location();
        if (locationApi != null) {
            LocationBean location = locationApi.getCurLocation();
            if (location != null) {
                deviceLocation.latitude = location.latitude;
                deviceLocation.longitude = location.longitude;
                deviceLocation.speed = location.speed;
            }
            return deviceLocation;
        } else {
            return deviceLocation;
        }
    }
}
