/*
 * Base for location providers that keeps three listener registries (GPS status and location,
 * errors, navigation messages) and fans events out to them. Subclasses report through the
 * protected notify methods, and notifyLocationChange stores each fix in lastLocation before
 * delivering it, so getLastLocation and getLastLatLng reflect the most recent non-null fix. The
 * registries are copy-on-write lists, so registering from any thread can overlap with a
 * notification in progress. Readiness comes from the abstract isGpsReady and isNaviReady, which
 * are also queried when a GPS listener is first added.
 */
package com.tencent.taes.location.impl;

import com.tencent.taes.location.LocationLog;
import com.tencent.taes.location.impl.listener.LocationErrorCallback;
import com.tencent.taes.location.impl.listener.LocationListener2;
import com.tencent.taes.location.impl.listener.MessageCallback;
import com.tencent.taes.location.impl.utils.MainHandler;
import com.tencent.taes.location.impl.struct.LocData;
import com.tencent.taes.location.impl.struct.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractLocationProvider {

    /**
     * Receives both status changes and location fixes; contains is checked before add, so each
     * listener appears once.
     */
    private List<LocationListener2> gpsListeners = new CopyOnWriteArrayList<>();
    /**
     * Written only by notifyLocationChange in this class; it stays null until the first non-null
     * fix arrives.
     */
    protected LocData lastLocation = null;
    private List<LocationErrorCallback> errorListeners = new CopyOnWriteArrayList<>();
    private List<MessageCallback> naviListeners = new CopyOnWriteArrayList<>();
    private static final String logTag = "b";

    protected AbstractLocationProvider() {}

    /**
     * Duplicates and null are ignored. A new listener is immediately posted the current status on
     * the main thread, with the GPS state passed first and the navigation state second.
     */
    public void addGpsListener(final LocationListener2 l) {
        if (l != null) {
            if (!gpsListeners.contains(l)) {
                gpsListeners.add(l);
                // Because the call is posted, it runs after addGpsListener returns, and isGpsReady
                // and isNaviReady are evaluated on the main thread at that moment, not at
                // registration.
                new MainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        l.onGpsStatusChange(isGpsReady(), isNaviReady());
                    }
                });
            }
        }
    }

    public void removeGpsListener(LocationListener2 l) {
        gpsListeners.remove(l);
    }

    /**
     * In this class it only logs the call.
     */
    public synchronized void stopNaviLocate() {
        LocationLog.info(logTag, "stopNaviLocate");
    }

    /**
     * 移除导航状态回调监听
     *
     * @param l MessageCallback
     */
    public void removeNaviListener(MessageCallback l) {
        naviListeners.remove(l);
    }

    /**
     * 获取上次定位的经纬度对象
     *
     * @return LatLng
     */
    public LatLng getLastLatLng() {
        // A new LatLng holding only longitude and latitude is built, so callers cannot change
        // lastLocation through it; null means there is no fix yet or the last one is invalid.
        if (lastLocation != null && lastLocation.isValid()) {
            LatLng latLng = new LatLng();
            latLng.setLongitude(lastLocation.longitude);
            latLng.setLatitude(lastLocation.latitude);
            return latLng;
        } else {
            return null;
        }
    }

    public void addNaviListener(final MessageCallback l) {
        if (l != null) {
            if (!naviListeners.contains(l)) {
                naviListeners.add(l);
                // Posted like the GPS case, so the initial onMessage reaches the new listener on
                // the main thread after this method returns.
                new MainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        l.onMessage("");
                    }
                });
            }
        }
    }

    /**
     * 获取上次定位信息
     *
     * @return LocData
     */
    public LocData getLastLocation() {
        // Returns the stored instance itself, which may be null before the first fix.
        return lastLocation;
    }

    /**
     * 移除定位报错监听
     *
     * @param l LocationErrorCallback
     */
    public void removeErrorListener(LocationErrorCallback l) {
        errorListeners.remove(l);
    }

    /**
     * Runs on the caller's thread; there is no per-listener catch here, so an exception from one
     * listener reaches the caller and the remaining listeners are not called.
     */
    protected void notifyGpsStatusChange(boolean locate, boolean naviReady) {
        for (LocationListener2 listener : gpsListeners) {
            if (listener != null) {
                listener.onGpsStatusChange(locate, naviReady);
            }
        }
    }

    protected void notifyLocationChange(LocData locData) {
        if (locData == null) return;
        // Stored before delivery, so a listener calling getLastLocation inside onLocationChange
        // already sees this fix.
        lastLocation = locData;
        System.currentTimeMillis();
        for (int i = 0; i < gpsListeners.size(); i++) {
            // Each listener is wrapped separately, so one throwing listener does not stop delivery
            // to the rest.
            try {
                LocationListener2 listener = gpsListeners.get(i);
                if (listener != null) {
                    listener.onLocationChange(lastLocation);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 定位信息报错回调
     *
     * @param l LocationErrorCallback
     */
    public void addErrorListener(LocationErrorCallback l) {
        // Duplicates and null are ignored; unlike the other add methods, no initial callback is
        // posted.
        if (l != null) {
            if (!errorListeners.contains(l)) {
                errorListeners.add(l);
            }
        }
    }

    /**
     * 是否gps定位准备好了
     *
     * @return boolean
     */
    public abstract boolean isGpsReady();

    /**
     * 是否导航定位准备好了
     *
     * @return boolean
     */
    public abstract boolean isNaviReady();

    protected void notifyError(LocData locData, int errorCode, String errorMassage) {
        // Errors that come without a LocData are dropped without notifying anyone.
        if (locData == null) return;
        for (int i = 0; i < errorListeners.size(); i++) {
            try {
                LocationErrorCallback callback = errorListeners.get(i);
                if (callback != null) {
                    callback.onLocationError(locData, errorCode, errorMassage);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
