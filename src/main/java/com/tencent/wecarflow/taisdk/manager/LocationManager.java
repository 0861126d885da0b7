/*
 * Lazily obtains a location API from the component framework and hands callers the current
 * latitude and longitude. init registers a load listener for the "Location" component. On load
 * success it fetches the API and caches it in locationApi, which getLocation then reads. When
 * nothing is cached yet, getLocation runs init first. It retries itself after init reports
 * success, or passes null to the caller on failure.
 */
package com.tencent.wecarflow.taisdk.manager;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.wecarflow.utils.LogUtil;

/**
 * 定位管理
 */


public class LocationManager {

    /**
     * Null until a successful load; once set, init returns at once and getLocation reads from it
     * directly.
     */
    private ILocationApi locationApi;

    private static class Holder {
        private static final LocationManager instance = new LocationManager();
    }

    public static LocationManager getInstance() {
        return Holder.instance;
    }

    private LocationManager() {
    }

    public void init(final InitCallback callback) {
        LogUtil.info("LocationManager", "init callback: " + callback + ", mLocationApi: " + locationApi);
        if (locationApi != null) {
            callback.onResult(true);
            return;
        }
        // Results arrive asynchronously. Each init call made before the API is cached registers
        // its own listener.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Location", new TAESCommonListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                LogUtil.info("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onFail errorCode = " + errorCode + " msg = " + msg);
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.info("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onSuccess");
                APIResult result = TAESFrameworkManager.getInstance().getApi(
                        "Location",
                        ILocationApi.class, null
                );
                // A null or unsuccessful result leaves locationApi null, so a later call tries
                // init again.
                if (result != null && result.isSuccess()) {
                    locationApi = (ILocationApi) result.data;
                    LogUtil.info("LocationManager", "init api success: " + result);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    LogUtil.info("LocationManager", "init api error: " + result);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });

    }

    public void getLocation(final LocationCallback callback) {
        LogUtil.info("LocationManager", "getLocation " + locationApi);
        if (locationApi == null) {
            init(new InitCallback() {
                @Override
                public void onResult(boolean success) {
                    if(success){
                        LogUtil.info("LocationManager", "getLocation onServiceInit failed");
                        // locationApi is set by now, so this second pass skips init and reads the
                        // location directly.
                        getLocation(callback);
                    }else {
                        LogUtil.info("LocationManager", "getLocation onServiceInit failed");
                        callback.onLocation(null);
                    }
                }
            });
            return;
        }
        // Read synchronously from the cached API; a null bean is reported as a null LocationInfo.
        LocationBean locationBean = locationApi.getCurLocation();
        if (locationBean != null) {
            // Only latitude and longitude are copied; the outer class can set the private fields
            // of this nested class directly.
            LocationInfo information = new LocationInfo();
            information.latitude = locationBean.latitude;
            information.longitude = locationBean.longitude;
            LogUtil.info("LocationManager", "current location is latitude: " + information.getLatitude() +
                    ", longitude: " + information.getLongitude());
            callback.onLocation(information);
        } else {
            LogUtil.info("LocationManager", "current location is null");
            callback.onLocation(null);
        }

    }

    public interface InitCallback {
        void onResult(boolean success);
    }

    public interface LocationCallback {
        void onLocation(LocationInfo information);
    }

    /**
     * Inner (non-static) class, so instances are tied to the LocationManager that creates them.
     */
    public class LocationInfo {
        private double latitude;  //纬度
        private double longitude; //经度

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }


}
