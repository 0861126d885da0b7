/*
 * Registered through ILocationApi.registerOriginalLocationInfoListener; each fix arrives with an
 * error code and a reason string.
 */
package com.tencent.taes.remote.api.location.listener;

import com.tencent.taes.remote.api.location.bean.LocationBean;

/** Hears raw positions as the provider gives them, with its error. */
public interface GeoOriginalLocationListener {

    void onOriginalLocationChange(LocationBean locationBean, int error, String errReason);
}
