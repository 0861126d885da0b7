/*
 * Mutable longitude and latitude pair in doubles; both start at -1 until set, and the setters do
 * no range checking.
 */
package com.tencent.wecarflow.geo.coordinate;

public class Coordinate {
    private double longitude = -1;

    private double latitude = -1;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
