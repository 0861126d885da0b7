/*
 * Supplies the current position as a Coordinate, read from the location manager's synchronous fix.
 */
package com.tencent.wecarflow.provider;

import com.tencent.wecarflow.geo.CoordinateProvider;
import com.tencent.wecarflow.geo.coordinate.Coordinate;
import com.tencent.wecarflow.manager.LocationManager;

public class LocationInfoProvider implements CoordinateProvider {
    @Override
    public Coordinate getCoordinate() {
        Coordinate coordinate = new Coordinate();
        LocationManager.LocationPoint locationPoint = LocationManager.getInstance().getLocationSync();
        // With no fix, a fresh Coordinate is returned with its default latitude and longitude
        // rather than null.
        if (locationPoint != null) {
            coordinate.setLatitude(locationPoint.getLatitude());
            coordinate.setLongitude(locationPoint.getLongitude());
        }
        return coordinate;
    }
}
