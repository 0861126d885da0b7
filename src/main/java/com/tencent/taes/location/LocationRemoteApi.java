/*
 * Forwards every location call to the component's ILocationService binder, kept in one field that
 * binderConnect replaces and binderDisConnect clears. Each call reads that field once. If a
 * service is present the call goes to it. If not, getters answer null, hasWecarId answers false,
 * and the other calls are dropped. Listeners registered while no service is connected are lost,
 * and binderConnect does not replay them.
 */
package com.tencent.taes.location;

import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;
import com.tencent.taes.remote.impl.BaseRemoteApi;

/**
 * The location component's API as the framework hands it out: calls go to the component's
 * ILocationService binder; while none is connected, queries answer null and the rest is dropped.
 */
@Keep
public class LocationRemoteApi extends BaseRemoteApi implements ILocationApi {

    /**
     * Volatile so that a connect or disconnect on one thread is seen by calls made on another;
     * null means no service is connected.
     */
    private volatile ILocationService mService;

    private LocationRemoteApi(IBinder binder, IBinder smsBinder) {
        super(binder, smsBinder);
        // Wrapping the construction binder right away lets calls work before any binderConnect
        // arrives.
        mService = ILocationService.Stub.asInterface(binder);
    }

    @Override
    public LocationBean getCurLocation() {
        // Reading the field once into a local makes the null check and the call use the same
        // reference, even if a disconnect clears the field in between.
        ILocationService service = mService;
        return service == null ? null : service.getCurLocation();
    }

    @Override
    public LocationDistrict getLastValidDistrict() {
        ILocationService service = mService;
        return service == null ? null : service.getLastValidDistrict();
    }

    @Override
    public void startLocation(int mode) {
        ILocationService service = mService;
        if (service != null) {
            service.startLocation(mode);
        }
    }

    @Override
    public boolean hasWecarId() {
        ILocationService service = mService;
        // Without a service this answers false rather than throwing or blocking.
        return service != null && service.hasWecarId();
    }

    @Override
    public void restartWithWeCarId(String wecarId) {
        ILocationService service = mService;
        if (service != null) {
            service.restartWithWeCarId(wecarId);
        }
    }

    @Override
    public void registerLocationInfoListener(GeoLocationListener listener) {
        ILocationService service = mService;
        if (service != null) {
            service.registerLocationInfoListener(listener);
        }
    }

    @Override
    public void unregisterLocationInfoListener(GeoLocationListener listener) {
        ILocationService service = mService;
        if (service != null) {
            service.unregisterLocationInfoListener(listener);
        }
    }

    @Override
    public void registerOriginalLocationInfoListener(GeoOriginalLocationListener listener) {
        ILocationService service = mService;
        if (service != null) {
            service.registerOriginalLocationInfoListener(listener);
        }
    }

    @Override
    public void unregisterOriginalLocationInfoListener(GeoOriginalLocationListener listener) {
        ILocationService service = mService;
        if (service != null) {
            service.unregisterOriginalLocationInfoListener(listener);
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // The first value is the module name and the second is the stub class name; together they
        // identify which binder this API subscribes to.
        return new Pair<>("Location", ILocationService.Stub.class.getName());
    }

    @Override
    public void binderConnect(IBinder binder) {
        super.binderConnect(binder);
        // The base class handles the new binder first, then the wrapper is swapped, so calls from
        // now on reach the new connection.
        mService = ILocationService.Stub.asInterface(binder);
    }

    @Override
    public void binderDisConnect() {
        super.binderDisConnect();
        // After this, queries answer null or false and every other call is ignored until the next
        // binderConnect.
        mService = null;
    }
}
