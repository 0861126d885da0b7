/*
 * Keeps the latest valid location fix and its administrative district in memory and persists both
 * to an encrypted key-value store, so they survive restarts. Fixes arrive through
 * onLocationChange, which posts only valid ones to a LocationHandler. The handler lazily loads
 * persisted state, stores changed coordinates, and re-derives the district when needed. District
 * changes go to weakly held DistrictCallback listeners guarded by the LocationCache.class lock,
 * and the getters restore persisted state on first use.
 */
package com.tencent.taes.location.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.location.LocationLog;
import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.listener.LocationListener2;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.LatLng;
import com.tencent.taes.location.impl.struct.LocData;
import com.tencent.taes.location.impl.utils.DistrictUtils;
import com.tencent.taes.location.impl.utils.GeoUtils;
import com.tencent.taes.location.impl.utils.LogicHandler2;
import com.tencent.taes.location.impl.utils.WeakListUtils;
import com.tencent.taes.util.EncryptSPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Keep
public class LocationCache implements LocationListener2 {
    private final static String TAG = "LocationCache";
    /**
     * Message code posted by onLocationChange and handled by LocationHandler.
     */
    private final static int MSG_LOCATION_CHANGE = 1;
    /**
     * Store keys for the last fix; ensureInit reads back the same keys that the handler writes.
     */
    private final static String LNG = "longitude";
    private final static String LAT = "latitude";
    private final static String SPEED = "speed";
    private final static String DIRECTION = "direction";
    private final static String ACCURACY = "accuracy";
    private final static String ALTITUDE = "altitude";
    private final static String TYPE = "type";
    private final static String TIME = "time";
    private final static String SATELLITES_NUM = "satellitesNum";

    /**
     * Store keys for the last district; the presence of DISTRICT_ID tells ensureInit that a
     * district was saved.
     */
    private final static String DISTRICT_ID = "ID";
    private final static String DISTRICT_CITY_ID = "CITY_ID";
    private final static String DISTRICT_PROVINCE_ID = "PROVINCE_ID";
    private final static String DISTRICT_NAME = "NAME";
    public final static String DISTRICT_DISTRICT_NAME = "DISTRICT_NAME";
    public final static String DISTRICT_CITY_NAME = "CITY_NAME";
    public final static String DISTRICT_PROVINCE_NAME = "PROVINCE_NAME";
    private final static String DISTRICT_TYPE = "TYPE";
    private final static String DISTRICT_CENTER_LAT = "CENTER_LAT";
    private final static String DISTRICT_CENTER_LON = "CENTER_LON";

    /**
     * Null until initSP runs, so ensureInit must run before any read or write through these two
     * fields.
     */
    private EncryptSPUtils mSharePreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Created with the instance; all location updates are applied on this handler, not on the
     * caller's thread.
     */
    private LogicHandler2 mHandler = new LocationHandler(this);

    /**
     * Fix at which the district was last resolved successfully; it is not persisted, so the first
     * fix after a restart always re-resolves the district.
     */
    private LocData mPreLocation;
    private LocData mLocation;
    private District mDistrict;
    private Context mContext;

    /**
     * Created on the first add; guarded by LocationCache.class, not by the instance lock that
     * ensureInit uses.
     */
    private List<WeakReference<DistrictCallback>> mOnDistrictChangedListeners;

    public LocationCache(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * Restores only fields that are still null, so repeated calls never overwrite newer in-memory
     * values. The handler calls it on every message, and the getters call it while their field is
     * null.
     */
    private synchronized void ensureInit() {
        DistrictUtils.loadDistricts();
        initSP();

        // The LAT key is the marker that a fix was saved; any other missing field falls back to 0.
        if (mLocation == null && mSharePreferences.contains(LAT)) {
            mLocation = new LocData();
            mLocation.altitude = mSharePreferences.getFloat(ALTITUDE, 0);
            mLocation.longitude = mSharePreferences.getFloat(LNG, 0);
            mLocation.latitude = mSharePreferences.getFloat(LAT, 0);
            mLocation.accuracy = mSharePreferences.getFloat(ACCURACY, 0);

            mLocation.bearing = mSharePreferences.getFloat(DIRECTION, 0);
            mLocation.satellites = mSharePreferences.getInt(SATELLITES_NUM, 0);
            mLocation.speed = mSharePreferences.getFloat(SPEED, 0);
            mLocation.time = mSharePreferences.getLong(TIME, 0);
            mLocation.locType = mSharePreferences.getInt(TYPE, 0);
        }
        // Restoring a district also notifies listeners, so listeners registered before the first
        // load learn the persisted district.
        if(mDistrict == null && mSharePreferences.contains(DISTRICT_ID)){
            mDistrict = new District();
            mDistrict.type = mSharePreferences.getInt(DISTRICT_TYPE, 0);
            mDistrict.cityID = mSharePreferences.getInt(DISTRICT_CITY_ID, 0);
            mDistrict.districtID = mSharePreferences.getInt(DISTRICT_ID, 0);
            mDistrict.provinceID = mSharePreferences.getInt(DISTRICT_PROVINCE_ID, 0);
            mDistrict.name = mSharePreferences.getString(DISTRICT_NAME, "");
            mDistrict.districtName = mSharePreferences.getString(DISTRICT_DISTRICT_NAME, "");
            mDistrict.cityName = mSharePreferences.getString(DISTRICT_CITY_NAME, "");
            mDistrict.provinceName = mSharePreferences.getString(DISTRICT_PROVINCE_NAME, "");

            // Because the center is always rebuilt from floats, a district saved with a null
            // center comes back as a non-null LatLng at 0,0.
            float lat = mSharePreferences.getFloat(DISTRICT_CENTER_LAT, 0);
            float lng = mSharePreferences.getFloat(DISTRICT_CENTER_LON, 0);
            LatLng point = new LatLng(lat, lng);
            mDistrict.centerPoint = point;
            LocationLog.debug(TAG, "get district from SharePreference, " + mDistrict.toString());
            notifyDistrictChanged(mDistrict);
        }
    }

    /**
     * Idempotent: opens the store, migrates it to MMKV, and takes the editor once. Every later
     * write goes through mEditor and is committed with apply.
     */
    private void initSP() {
        if (mSharePreferences == null) {
            mSharePreferences = EncryptSPUtils.getEncryptSPUtils(mContext, "TaesLocationCache", 2);
            mSharePreferences.sharedPreferencesToMMKV();
            mEditor = mSharePreferences.getMMKVEditor();
        }
    }

    /**
     * True only when the distance reported by GeoUtils.distance between the two fixes exceeds
     * 1500. A value of 1600 returns true, while exactly 1500 returns false.
     */
    private static boolean isFarNeedToRefresh(LocData o, LocData n) {
        double delt = GeoUtils.distance(o.longitude, o.latitude, n.longitude, n.latitude);
        return delt > 1500;
    }

    /**
     * Skips cleared weak references and a null district. Callbacks run while the class lock is
     * held, so they block add and remove calls made from other threads until they return.
     */
    private void notifyDistrictChanged(District district) {
        // notify listeners
        synchronized (LocationCache.class) {
            if (mOnDistrictChangedListeners == null) {
                return;
            }
            for (WeakReference<DistrictCallback> it : mOnDistrictChangedListeners) {
                if (it == null) {
                    continue;
                }
                DistrictCallback l = it.get();
                if (l != null && district != null) {
                    l.onDistrict(district);
                }
            }
        }
    }

    /**
     * Mutates and returns the same object. IDs are filled from names first, then names from IDs.
     * For example, a district with only cityName set and cityID 0 gets cityID from
     * DistrictUtils.getCode(cityName), and its cityName stays as given.
     */
    private District parseDistrict(District district) {
        if (district.cityID <= 0) {
            district.cityID = DistrictUtils.getCode(district.cityName);
        }

        if (district.provinceID <= 0) {
            district.provinceID = DistrictUtils.getCode(district.provinceName);
        }

        // 名称为空时，根据编码补全名称
        if (TextUtils.isEmpty(district.cityName)) {
            district.cityName = DistrictUtils.getName(district.cityID);
        }
        if (TextUtils.isEmpty(district.provinceName)) {
            district.provinceName = DistrictUtils.getName(district.provinceID);
        }
        return district;
    }

    /**
     * The listener is held only weakly, so the caller must keep its own reference or it will stop
     * receiving callbacks once it is collected.
     */
    public void addOnDistrictChangedListener(DistrictCallback l) {
        synchronized (LocationCache.class) {
            if (mOnDistrictChangedListeners == null) {
                mOnDistrictChangedListeners = new ArrayList<>();
            }
            WeakListUtils<DistrictCallback> helper = new WeakListUtils<DistrictCallback>();
            helper.addWeakRef(mOnDistrictChangedListeners, l);
        }
    }

    /**
     * Can still return null when nothing was persisted and no usable fix has been processed yet.
     */
    public District getLastValidDistrict() {
        if (mDistrict == null) {
            ensureInit();
        }

        return mDistrict;
    }

    /**
     * Can return null before the first valid fix when nothing was saved.
     */
    public LocData getLastValidLocation() {
        if (mLocation == null) {
            ensureInit();
        }
        return mLocation;
    }

    @Override
    public void onLocationChange(LocData currentLoc) {
        if (currentLoc == null) {
            return;
        }

        if (currentLoc.isValid()) {
            mHandler.obtainMessage(MSG_LOCATION_CHANGE, currentLoc).sendToTarget();
        }
    }

    @Override
    public void onGpsStatusChange(boolean onetime_supported, boolean on) {

    }

    /**
     * Does nothing if no listener has ever been added.
     */
    public void removeOnDistrictChangedListener(DistrictCallback l) {
        synchronized (LocationCache.class) {
            if (mOnDistrictChangedListeners == null) {
                return;
            }
            WeakListUtils<DistrictCallback> helper = new WeakListUtils<DistrictCallback>();
            helper.removeWeakRef(mOnDistrictChangedListeners, l);
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep the cache alive; messages that
     * arrive after the cache is collected are dropped.
     */
    static class LocationHandler extends LogicHandler2 {
        private final WeakReference<LocationCache> cacheRef;

        public LocationHandler(LocationCache cache) {
            cacheRef = new WeakReference<LocationCache>(cache);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationCache cache = cacheRef.get();
            if (cache == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LOCATION_CHANGE:
                    // Must run before the editor is used: it creates mEditor and loads the saved
                    // fix that the comparison below checks against.
                    cache.ensureInit();
                    LocData currentLoc = (LocData) msg.obj;
                    // Persists only when latitude or longitude differs exactly. A change in speed
                    // or bearing alone at the same coordinates is neither stored nor replaces
                    // mLocation.
                    if (cache.mLocation == null || currentLoc.longitude != cache.mLocation.longitude
                            || currentLoc.latitude != cache.mLocation.latitude) {
                        // Coordinates are narrowed to float for storage, so a restored fix carries
                        // float precision.
                        cache.mEditor.putFloat(LAT, (float) (currentLoc.latitude));
                        cache.mEditor.putFloat(LNG, (float) (currentLoc.longitude));
                        cache.mEditor.putFloat(SPEED, currentLoc.speed);
                        cache.mEditor.putFloat(DIRECTION, currentLoc.bearing);
                        cache.mEditor.putFloat(ACCURACY, currentLoc.accuracy);
                        cache.mEditor.putFloat(ALTITUDE, (float) currentLoc.altitude);
                        cache.mEditor.putInt(TYPE, currentLoc.locType);
                        cache.mEditor.putLong(TIME, currentLoc.time);
                        cache.mEditor.putInt(SATELLITES_NUM, currentLoc.satellites);
                        cache.mLocation = currentLoc.clone();

                        cache.mEditor.apply();
                    }
                    // Re-resolves when there is no reference fix, the fix moved more than 1500
                    // from it, or the cached district is missing or lacks a city ID or city name.
                    if (cache.mPreLocation == null || isFarNeedToRefresh(cache.mPreLocation, currentLoc)
                            || cache.mDistrict == null || cache.mDistrict.cityID <= 0 || TextUtils
                            .isEmpty(cache.mDistrict.cityName)) {
                        // The district is filled from the fix's own fields as assigned below:
                        // provider goes to provinceName, country to cityName, and city to
                        // districtName.
                        District district = new District();
                        district.provinceName = currentLoc.provider;
                        district.cityName = currentLoc.country;
                        district.districtName = currentLoc.city;

                        // On failure mPreLocation is left unchanged, so the next fix tries again.
                        if (district.cityID > 0 || !TextUtils.isEmpty(district.cityName)) {
                            District d = cache.parseDistrict(district);
                            // The reference fix advances only after a district was obtained.
                            cache.mPreLocation = currentLoc.clone();
                            // Stores and notifies only when the city ID changed or the cached city
                            // name is empty. For example, cached cityID 5 and new cityID 5 with a
                            // name present means nothing is written, even if districtName differs.
                            if (cache.mDistrict == null || cache.mDistrict.cityID != d.cityID
                                    || TextUtils.isEmpty(cache.mDistrict.cityName)) {
                                LocationLog.debug(TAG, "update district");
                                cache.mDistrict = d;
                                cache.mEditor.putInt(DISTRICT_TYPE, cache.mDistrict.type);
                                cache.mEditor.putInt(DISTRICT_CITY_ID, cache.mDistrict.cityID);
                                cache.mEditor.putInt(DISTRICT_ID, cache.mDistrict.districtID);
                                cache.mEditor.putInt(DISTRICT_PROVINCE_ID, cache.mDistrict.provinceID);
                                cache.mEditor.putString(DISTRICT_NAME, cache.mDistrict.name);
                                cache.mEditor.putString(DISTRICT_DISTRICT_NAME, cache.mDistrict.districtName);
                                cache.mEditor.putString(DISTRICT_CITY_NAME, cache.mDistrict.cityName);
                                cache.mEditor.putString(DISTRICT_PROVINCE_NAME, cache.mDistrict.provinceName);
                                // A missing center is saved as 0,0.
                                if (cache.mDistrict.centerPoint == null) {
                                    cache.mEditor.putFloat(DISTRICT_CENTER_LAT, 0);
                                    cache.mEditor.putFloat(DISTRICT_CENTER_LON, 0);
                                } else {
                                    cache.mEditor.putFloat(DISTRICT_CENTER_LAT,
                                            (float) cache.mDistrict.centerPoint.getLatitude());
                                    cache.mEditor.putFloat(DISTRICT_CENTER_LON,
                                            (float) cache.mDistrict.centerPoint.getLongitude());
                                }
                                cache.mEditor.apply();

                                // Listeners are notified after the new values are queued for
                                // storage.
                                cache.notifyDistrictChanged(d);
                            }
                        } else {
                            LocationLog.error(TAG, "getDistrictByPos fail: lat=" + currentLoc.latitude + ",lng="
                                    + currentLoc.longitude);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
