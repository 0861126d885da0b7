package com.tencent.taes.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;

/**
 * The location component's binder (asInterface gives the local object: the component is a base
 * one, built by the service manager in the app's process).
 */
public interface ILocationService extends IInterface {

    String DESCRIPTOR = "com.tencent.taes.location.ILocationService";

    LocationBean getCurLocation();

    LocationDistrict getLastValidDistrict();

    void startLocation(int mode);

    boolean hasWecarId();

    void restartWithWeCarId(String wecarId);

    void registerLocationInfoListener(GeoLocationListener listener);

    void unregisterLocationInfoListener(GeoLocationListener listener);

    void registerOriginalLocationInfoListener(GeoOriginalLocationListener listener);

    void unregisterOriginalLocationInfoListener(GeoOriginalLocationListener listener);

    abstract class Stub extends Binder implements ILocationService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocationService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILocationService ? (ILocationService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
