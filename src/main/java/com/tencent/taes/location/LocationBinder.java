/*
 * Adapts GeoLocationClient to the ILocationApi calls. Queries convert the client's LocData and
 * District into the API's beans, through toBean and a field copy. Each listener registration wraps
 * the caller's listener in a relay on the client and keeps it in a map, so unregistering removes
 * exactly that relay. startLocation initializes the client at most once, whether it is called from
 * the constructor or later.
 */
package com.tencent.taes.location;

import com.tencent.taes.location.impl.GeoLocationClient;
import com.tencent.taes.location.impl.listener.LocationErrorCallback;
import com.tencent.taes.location.impl.listener.LocationListener2;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.LocData;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.bean.LocationDistrict;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;
import com.tencent.taes.util.ContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The location component's binder (its binderImpl): positions and the district of the last valid
 * one come from {@link GeoLocationClient}; locating starts with the component or on startLocation.
 */
public class LocationBinder extends ILocationService.Stub {

    private static final String TAG = "LocationBinder";

    private final GeoLocationClient client = GeoLocationClient.getInstance();
    /**
     * Guards startLocation, so the client is initialized once for the life of this binder.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Maps each caller listener to the relay added to the client; unregister looks the relay up
     * here.
     */
    private final Map<GeoLocationListener, LocationListener2> locationListeners = new ConcurrentHashMap<>();
    private final Map<GeoOriginalLocationListener, LocationErrorCallback> originalListeners = new ConcurrentHashMap<>();

    public LocationBinder() {
        // Locating starts with the component when the location SDK may run before the user
        // accepts the privacy terms, else on acceptance (PrivacyAttrManager.acceptPrivacy).
        PrivacyAttrManager privacy = PrivacyAttrManager.getInstance();
        // Otherwise nothing is started here, and the client waits for a later startLocation call.
        if (privacy.isInitLocationSDKUserDisagreePrivacy() || privacy.isAcceptPrivacy()) {
            startLocation(0);
        }
    }

    static LocationBean toBean(LocData data) {
        // Null or invalid data gives null, so callers see no position rather than a zeroed one.
        if (data == null || !data.isValid()) {
            return null;
        }
        LocationBean bean = new LocationBean();
        bean.latitude = data.latitude;
        bean.longitude = data.longitude;
        bean.altitude = data.altitude;
        bean.speed = data.speed;
        bean.accuracy = data.accuracy;
        bean.direction = data.bearing;
        // hdop and vdop are narrowed with a float cast to fit the bean.
        bean.hdop = (float) data.hdop;
        bean.vdop = (float) data.vdop;
        bean.phonedir = data.phoneDirection;
        bean.time = data.time;
        bean.type = data.locType;
        bean.loctype = data.locTypeCode;
        bean.satellitesNum = data.satellites;
        bean.fixmode = data.fixMode;
        bean.gpsQuality = data.spanType;
        bean.isSimulateLoc = data.isFromCache;
        bean.provider = data.address;
        // LocData keeps each level one place up (see GeoLocationClient.convertLocation)
        bean.province = data.provider;
        bean.city = data.country;
        bean.district = data.city;
        return bean;
    }

    @Override
    public LocationBean getCurLocation() {
        // Returns null whenever the client's last location is missing or not valid.
        return toBean(client.getLastLocation());
    }

    @Override
    public LocationDistrict getLastValidDistrict() {
        District district = client.getLastValidDistrict();
        // No district yet gives null; otherwise the type, the ids and the name are copied, with
        // the name taken from cityName.
        if (district == null) {
            return null;
        }
        LocationDistrict result = new LocationDistrict();
        result.type = district.type;
        result.cityID = district.cityID;
        result.districtID = district.districtID;
        result.name = district.cityName;
        return result;
    }

    @Override
    public void startLocation(int mode) {
        // Only the first call logs and initializes; later calls do nothing, whatever their mode.
        if (started.compareAndSet(false, true)) {
            LocationLog.info(TAG, "startLocation mode=" + mode);
            client.init(ContextHolder.getContext());
        }
    }

    @Override
    public boolean hasWecarId() {
        return client.hasWecarId();
    }

    @Override
    public void restartWithWeCarId(String wecarId) {
        client.restartWithWecarId(wecarId);
    }

    @Override
    public void registerLocationInfoListener(final GeoLocationListener listener) {
        // Null or already registered listeners are ignored, so each caller listener has one relay
        // and gets each update once.
        if (listener == null || locationListeners.containsKey(listener)) {
            return;
        }
        LocationListener2 relay = new LocationListener2() {
            @Override
            public void onLocationChange(LocData data) {
                // Invalid positions are dropped here, while GPS status changes are always
                // forwarded.
                LocationBean bean = toBean(data);
                if (bean != null) {
                    listener.onLocationChange(bean);
                }
            }

            @Override
            public void onGpsStatusChange(boolean enable, boolean available) {
                listener.onGpsStatusChange(enable, available);
            }
        };
        // Recorded so that unregister can remove this same relay from the client.
        locationListeners.put(listener, relay);
        client.addGpsListener(relay);
    }

    @Override
    public void unregisterLocationInfoListener(GeoLocationListener listener) {
        // Removing the listener from the map yields the relay to detach; an unknown or null
        // listener does nothing.
        LocationListener2 relay = listener == null ? null : locationListeners.remove(listener);
        if (relay != null) {
            client.removeGpsListener(relay);
        }
    }

    @Override
    public void registerOriginalLocationInfoListener(final GeoOriginalLocationListener listener) {
        if (listener == null || originalListeners.containsKey(listener)) {
            return;
        }
        // Unlike the location relay, this one forwards every callback, passing a null bean when
        // the data is missing or invalid, together with the error code and message.
        LocationErrorCallback relay = (data, errorCode, errorMsg) ->
                listener.onOriginalLocationChange(toBean(data), errorCode, errorMsg);
        originalListeners.put(listener, relay);
        client.addErrorListener(relay);
    }

    @Override
    public void unregisterOriginalLocationInfoListener(GeoOriginalLocationListener listener) {
        // Follows the same removal pattern as for location listeners.
        LocationErrorCallback relay = listener == null ? null : originalListeners.remove(listener);
        if (relay != null) {
            client.removeErrorListener(relay);
        }
    }
}
