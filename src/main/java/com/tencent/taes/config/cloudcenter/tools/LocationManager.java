/*
 * Watches the "Location" component and copies each reported position into ClientInfoCollector's
 * latitude and longitude. init only registers a load listener. When the component reports that it
 * has loaded, the listener fetches the location api and attaches the geo listener to it, so no
 * positions arrive before that.
 */
package com.tencent.taes.config.cloudcenter.tools;

import android.content.SharedPreferences;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.taes.util.log.TaesLog;

public class LocationManager {
    private static final String TAG = LocationManager.class.getSimpleName();

    private static final String SP_KEY = "LocationCache";
    private static final String LAT = "latitude";
    private static final String LNG = "longitude";
    private TAESLocation mTAESLocation;
    private ILocationApi mLocationApi = null;
    private SharedPreferences mSharePreferences;
    private static LocationManager locationManager = null;

    /**
     * Creates the shared instance on the first call. ClientInfoCollector does not use it and
     * builds its own instance with new.
     */
    public static LocationManager getInstance() {
        if (locationManager == null) {
            locationManager = new LocationManager();
        }
        return locationManager;
    }

    public void init() {
        // The component name here must match the one passed to getApi in getLocationRemoteApi.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Location", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                TaesLog.d(TAG, "TAESFrameworkManager" + " registerCompLoadListener " + "success");
                getLocationRemoteApi();
            }

            @Override
            public void onFail(int i, String s) {
                TaesLog.e(TAG, "TAESFrameworkManager" + " registerCompLoadListener " + "failed code: " + i + " msg: " + s);
            }

        });
    }

    /**
     * On failure only the code and description are logged. Nothing retries, so positions stay at
     * their previous values, which start at 0.
     */
    private void getLocationRemoteApi() {
        APIResult result = TAESFrameworkManager.getInstance().getApi("Location", ILocationApi.class, null);
        if (result.isSuccess()) {
            TaesLog.d(TAG, "Location getRemoteApi onSuccess");
            mLocationApi = (ILocationApi) result.data;
            mLocationApi.registerLocationInfoListener(mGeoLocationListener);
        } else {
            TaesLog.e(TAG, "Location" + " getFailed, errorCode = " + result.code + " msg = " + result.codeDescription());
        }
    }

    private GeoLocationListener mGeoLocationListener = new GeoLocationListener() {
        @Override
        public void onLocationChange(LocationBean locationBean) {
            onUploadLocation(locationBean);
        }

        // GPS status changes do not affect the stored position.
        @Override
        public void onGpsStatusChange(boolean b, boolean b1) {
        }

    };

    /**
     * A null bean leaves the last position in place. Only latitude and longitude are copied, and
     * every other bean field is ignored.
     */
    public void onUploadLocation(LocationBean locationBean) {
        TaesLog.d(TAG, "onUploadLocation START");
        if (locationBean != null) {
            ClientInfoCollector.setLatitude(locationBean.latitude);
            ClientInfoCollector.setLongitude(locationBean.longitude);
        }
        TaesLog.d(TAG, "onUploadLocation END");
    }
}
