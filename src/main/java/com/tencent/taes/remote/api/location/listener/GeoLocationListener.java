/*
 * Implementers must supply onLocationChange; onGpsStatusChange has an empty default, so overriding
 * it is optional.
 */
package com.tencent.taes.remote.api.location.listener;

import com.tencent.taes.remote.api.location.bean.LocationBean;

/** Hears new positions and GPS state. */
public interface GeoLocationListener {

    void onLocationChange(LocationBean locationBean);

    default void onGpsStatusChange(boolean gpsOpen, boolean gpsAvailable) {
    }
}
