/*
 * Wraps the TAES location component: it loads the "Location" component on demand, keeps the
 * resulting ILocationApi, and serves the current position either through a callback or
 * synchronously from a short-lived cache. Every public entry point checks locationApi first. When
 * it is still null, the call starts initLocationApi and finishes its work in the init callback,
 * which on success finds locationApi set and takes the direct path. getLocation and
 * getLocationSync both refresh lastLocation and lastLocationTime, so a position read by one can be
 * reused by the other for five seconds.
 */
package com.tencent.wecarflow.manager;

import android.os.SystemClock;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.wecarflow.utils.LogUtils;

import javax.annotation.Nullable;

public class LocationManager {

  /**
   * Last LocationBean read from the API; null until a read returns a position.
   */
  private LocationBean lastLocation = null;
  /**
   * SystemClock.elapsedRealtime in ms at that read; it keeps counting through sleep and ignores
   * wall-clock changes.
   */
  private long lastLocationTime = 0L;
  /**
   * Set only by the component-load success path; null means the component has not loaded yet.
   */
  private ILocationApi locationApi;

  private LocationManager() {
  }

  public static LocationManager getInstance() {
    return InstanceHolder.instance;
  }

  public interface InitCallback {

    /**
     * 初始化位置服务信息
     *
     * @param success true 成功;false失败
     */
    public void onInit(boolean success);
  }

  /**
   * On success locationApi is already set, so registerListener goes straight to the API instead of
   * starting another load.
   */
  private void registerListenerAfterInit(GeoLocationListener listener, boolean success) {
    if (success) {
      LogUtils.info("LocationManager", "registerLocationInfoListener onServiceInit success");
      registerListener(listener);
    } else {
      LogUtils.info("LocationManager", "registerLocationInfoListener onServiceInit failed");
    }
  }

  private void unregisterListenerAfterInit(GeoLocationListener listener, boolean success) {
    if (success) {
      LogUtils.info("LocationManager", "unRegisterLocationInfoListener onServiceInit success");
      unregisterListener(listener);
    } else {
      LogUtils.info("LocationManager", "unRegisterLocationInfoListener onServiceInit failed");
    }
  }

  public interface LocationCallback {

    /**
     * location is null and cityId is 0 when no position could be read or the load failed.
     */
    void onLocation(LocationPoint location, int cityId);

  }

  /**
   * 位置信息点
   */
  public static class LocationPoint {

    private double longitude;
    private double latitude;

    /**
     * 纬度
     */
    public double getLatitude() {
      return this.latitude;
    }

    /**
     * 经度
     */
    public double getLongitude() {
      return this.longitude;
    }
  }

  /**
   * 获取位置信息
   */
  public void getLocation(LocationCallback callback) {
    LogUtils.info("LocationManager", "getLocation " + locationApi);
    if (locationApi == null) {
      // After a successful load locationApi is non-null, so the recursive call reads the position
      // instead of loading again. On failure the caller still gets one callback, with null and 0.
      initLocationApi(new InitCallback() {
        @Override
        public void onInit(boolean success) {
          if (success) {
            LogUtils.info("LocationManager", "getLocation onServiceInit success");
            getLocation(callback);
          } else {
            LogUtils.info("LocationManager", "getLocation onServiceInit failed");
            callback.onLocation(null, 0);
          }
        }
      });
      return;
    }
    // Position and district are read separately; the district may be null while a position exists.
    LocationBean bean = locationApi.getCurLocation();
    LocationDistrict district = locationApi.getLastValidDistrict();
    if (bean != null) {
      LocationPoint point = new LocationPoint();
      point.latitude = bean.latitude;
      point.longitude = bean.longitude;
      LogUtils.info("LocationManager",
          "current location is latitude: " + point.latitude + ", longitude: " + point.longitude);
      // When getLastValidDistrict has no value yet, city id 0 is reported.
      callback.onLocation(point, district != null ? district.cityID : 0);
      // Stored after the callback so getLocationSync can reuse this reading for the next five
      // seconds.
      lastLocation = bean;
      lastLocationTime = SystemClock.elapsedRealtime();
    } else {
      LogUtils.info("LocationManager", "current location is null");
      callback.onLocation(null, 0);
    }
  }

  /**
   * 获取位置信息
   */
  @Nullable
  public LocationPoint getLocationSync() {
    // A synchronous call cannot wait for the asynchronous load, so this call only starts it and
    // returns null; later calls work once the component has loaded.
    if (locationApi == null) {
      initLocationApi(new InitCallback() {
        @Override
        public void onInit(boolean success) {
          LogUtils.info("LocationManager",
              "getLocationSync, LocationManager init: " + (success ? "success" : "failed"));
        }
      });
      LogUtils.info("LocationManager", "getLocationSync failed, because LocationManager not init! now init it.");
      return null;
    }
    // Refresh when nothing is cached or the cache is over 5000 ms old. For example, a reading
    // taken at 10000 ms is reused at 14000 ms (4000 elapsed) but replaced at 16000 ms (6000
    // elapsed).
    if (lastLocation == null || SystemClock.elapsedRealtime() - lastLocationTime > 5 * 1000) {
      lastLocation = locationApi.getCurLocation();
      lastLocationTime = SystemClock.elapsedRealtime();
    }
    // getCurLocation can return null; lastLocation then stays null, so the next call reads again
    // regardless of age.
    if (lastLocation != null) {
      LocationPoint point = new LocationPoint();
      point.latitude = lastLocation.latitude;
      point.longitude = lastLocation.longitude;
      return point;
    }
    LogUtils.info("LocationManager", "getLocationSync failed, return null");
    return null;
  }

  /**
   * 初始化LocationApi
   *
   * @param callback 初始化结果回调
   */
  public void initLocationApi(InitCallback callback) {
    LogUtils.info("LocationManager", "init callback: " + callback + ", mLocationApi: " + locationApi);
    // Already loaded: report success at once without touching the framework.
    if (locationApi != null) {
      callback.onInit(true);
      return;
    }
    TAESFrameworkManager.getInstance()
        .registerCompLoadListener("Location", new TAESCommonListener() {
          @Override
          public void onFail(int errorCode, String msg) {
            LogUtils
                .info("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onFail errorCode = " + errorCode
                    + " msg = " + msg);
            if (null != callback) {
              callback.onInit(false);
            }
            // The listener removes itself after reporting, so each initLocationApi call yields one
            // result and does not fire again on later loads.
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Location", this);
          }

          @Override
          public void onSuccess() {
            LogUtils.info("LocationManager", "registerCompLoad ServerCompConstant.LOCATION onSuccess");
            APIResult apiResult = TAESFrameworkManager.getInstance()
                .getApi("Location", ILocationApi.class, null);
            // Even when the component loads, fetching the API can fail; locationApi then stays
            // null and the next call repeats the whole load.
            if (null != apiResult && apiResult.isSuccess()) {
              locationApi = (ILocationApi) apiResult.data;
              LogUtils.info("LocationManager", "init api success: " + apiResult);
              if (null != callback) {
                callback.onInit(true);
              }
            } else {
              LogUtils.info("LocationManager", "init api error: " + apiResult);
              if (null != callback) {
                callback.onInit(false);
              }
            }
            TAESFrameworkManager.getInstance().unregisterCompLoadListener("Location", this);
          }
        });
  }

  /**
   * 注册位置信息监听器
   *
   * @param geoLocationListener 定位及地址信息监听器
   */
  public void registerListener(final GeoLocationListener geoLocationListener) {
    LogUtils.info("LocationManager", "registerLocationInfoListener " + locationApi);
    // Registration waits for the load; if the load fails, the listener is dropped with only a log
    // line.
    if (locationApi == null) {
      initLocationApi(new InitCallback() {
        @Override
        public void onInit(boolean success) {
          registerListenerAfterInit(geoLocationListener, success);
        }
      });
    } else {
      locationApi.registerLocationInfoListener(geoLocationListener);
    }
  }

  /**
   * 注销位置信息监听器
   *
   * @param geoLocationListener 定位及地址信息监听器
   */
  public void unregisterListener(final GeoLocationListener geoLocationListener) {
    LogUtils.info("LocationManager", "unRegisterLocationInfoListener " + locationApi);
    // An unregister before the load also starts the load, then unregisters once it succeeds.
    if (locationApi == null) {
      initLocationApi(new InitCallback() {
        @Override
        public void onInit(boolean success) {
          unregisterListenerAfterInit(geoLocationListener, success);
        }
      });
    } else {
      locationApi.unregisterLocationInfoListener(geoLocationListener);
    }
  }

  private static class InstanceHolder {
    private static final LocationManager instance = new LocationManager();
  }
}
