/*
 * Gives the current position and district on demand, and pushes fixes to two kinds of listener:
 * processed positions to GeoLocationListener, and raw provider fixes with errors to
 * GeoOriginalLocationListener. Each listener kind has its own register and unregister pair.
 */
package com.tencent.taes.remote.api.location;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;

/** The location component's API. */
public interface ILocationApi extends AbstractApi {

    /** The latest position, null before the first fix. */
    LocationBean getCurLocation();

    LocationDistrict getLastValidDistrict();

    void startLocation(int mode);

    boolean hasWecarId();

    void restartWithWeCarId(String wecarId);

    void registerLocationInfoListener(GeoLocationListener listener);

    void unregisterLocationInfoListener(GeoLocationListener listener);

    /**
     * Raw fixes come with an error code and a reason, which the processed-position listeners don't
     * get.
     */
    void registerOriginalLocationInfoListener(GeoOriginalLocationListener listener);

    void unregisterOriginalLocationInfoListener(GeoOriginalLocationListener listener);
}
