/*
 * Turns Android LocationManager callbacks into WBTNLocation fixes and hands them to
 * onLocationUpdate. A fix passes only once gpsLostThreshold fixes have arrived no more than 2.5
 * seconds apart. At that point gpsLost becomes true, updateLocationSource(true, true) is called,
 * and a main-thread timer checks every 5 seconds whether fixes keep coming. After a silence longer
 * than 5 seconds the timer resets gpsLost to false. While gpsLost is true, every fix is converted
 * directly. In NMEA mode, the first NMEA sentence can also remove the location listener when a
 * stop is pending.
 */
package com.tencent.wecarbase.trace.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WBTNSysLocationManager extends LocationSourceBase {
    private static final String TAG = WBTNSysLocationManager.class.getSimpleName();

    public enum GeoMode {
        SYS,
        NMEA
    }

    private LocationManager locationManager = null;
    private int satelliteCount = 0;
    private boolean gpsLost = false;
    private boolean unused = false;
    /**
     * Arrival times of consecutive fixes seen while gpsLost is false; the list is cleared after a
     * gap over 2.5 s and whenever the threshold is reached.
     */
    private List<Long> recentLocationTimes = new ArrayList<>(gpsLostThreshold);
    private boolean gpsLostNotified = false;
    /**
     * Wall-clock time of the last converted fix, read by gpsTimeoutRunnable; it stays -1 until the
     * first one.
     */
    private long lastGpsFixTime = -1;
    private float speedKnots = 0;
    private GeoMode geoMode = GeoMode.NMEA;
    private boolean nmeaStopPending = false;
    private boolean locationReceived = false;
    private boolean nmeaReceived = false;
    private long lastLocationTime;

    /**
     * 检测到GPS信号丢失需达到的定位回调次数
     */
    private static int gpsLostThreshold = 2;

    // 用于管理单例的对象
    private static volatile WBTNSysLocationManager instance = null;

    private WBTNSysLocationManager() {
    }

    @Override
    public boolean isGpsEnabled() {
        // Returns false instead of throwing when the manager is missing or the provider check
        // raises IllegalArgumentException or SecurityException.
        try {
            return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Check GPS state failed: ", ex);
            return false;
        } catch (SecurityException se) {
            Log.w(TAG, "Check GPS state failed: ", se);
            return false;
        }
    }

    @Override
    public boolean isGpsLost() {
        return gpsLost;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true when the caller should drop this fix. Example with threshold 2: a fix at t=0
     * finds an empty list, is recorded and dropped. A fix at t=1000 ms comes 1000 ms after the
     * last, is recorded, and brings the size to 2, so the method returns false and that fix is
     * converted. A fix arriving more than 2500 ms after the last clears the list without being
     * recorded, so counting restarts at the next fix.
     */
    private boolean handleLocationWhenGpsLost(Location location) {
        if (location == null) {
            return true;
        }
        if (debugEnabled) Log.d(TAG, "handleLocationWhenGpsLost");

        long now = System.currentTimeMillis();
        long last = now;
        if (!recentLocationTimes.isEmpty()) {
            last = recentLocationTimes.get(recentLocationTimes.size() - 1);
        }
        // On an empty list last equals now, so the gap is 0 and the first fix is always recorded.
        if (now - last > 2500L) {
            recentLocationTimes.clear();
            if (debugEnabled) Log.d(TAG, "GpsLost: > interval, clear all");
            return true;
        }

        recentLocationTimes.add(now);
        if (debugEnabled) Log.d(TAG, "GpsLost: add new location, size " + recentLocationTimes.size());
        if (recentLocationTimes.size() >= gpsLostThreshold) {
            gpsLost = true;
            gpsLostNotified = true;
            gpsLostThreshold = 3;
            updateLocationSource(true, true);
            if (debugEnabled) Log.d(TAG, "GpsLost: unavailable ----> available");
            recentLocationTimes.clear();

            // 检测是否GPS超时
            mainHandler.postDelayed(gpsTimeoutRunnable, 5000L);
            return false;
        }
        return true;
    }

    private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            try {
                if (debugEnabled) Log.d(TAG, "OnNmeaReceived, ts=" + timestamp + ", nmea=" + nmea);
                if (nmea != null) {
                    nmeaReceived = true;
                    // Removal happens once, on the first non-null sentence after nmeaStopPending
                    // is set, and only in NMEA mode.
                    if (geoMode == GeoMode.NMEA && nmeaStopPending) {
                        nmeaStopPending = false;
                        locationManager.removeUpdates(locationListener);
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }

            lastLocationTime = location.getTime();
            if (!locationReceived) {
                locationReceived = true;
            }

            // While gpsLost is false, each fix goes through the debounce and is dropped unless it
            // completes the threshold.
            if (!gpsLost) {
                if (handleLocationWhenGpsLost(location)) {
                    return;
                }
            }
            lastGpsFixTime = System.currentTimeMillis();

            WBTNLocation bhlocation = new WBTNLocation();
            bhlocation.latitude = location.getLatitude();
            bhlocation.longitude = location.getLongitude();
            bhlocation.speed = location.getSpeed();
            // When the fix reports no positive speed, falls back to speedKnots converted from
            // knots to metres per second (1 knot is about 0.5144 m/s).
            if (bhlocation.speed <= 0) {
                bhlocation.speed = speedKnots * 0.51444444444444f;
            }
            // Caps the reported accuracy at 2000 m.
            bhlocation.accuracy = Math.min(2000, location.getAccuracy());
            bhlocation.bearing = location.getBearing();
            bhlocation.satellitesNum = satelliteCount;
            bhlocation.altitude = location.getAltitude();
            bhlocation.time = location.getTime();
            bhlocation.coorType = WBTNLocation.COORDINATE_TYPE_WGS84;
            bhlocation.provider = LocationManager.GPS_PROVIDER;

            if (geoMode == GeoMode.NMEA) {
                bhlocation.vdop = 0;
                bhlocation.hdop = 0;
                bhlocation.fixmode = 0;
                // In NMEA mode the provider string carries "vdop,hdop,fixmode". With fewer than
                // three parts those fields stay 0, and an unparsable number drops the whole fix
                // without reporting it.
                String[] splits = location.getProvider().split(",");
                if (splits.length >= 3) {
                    try {
                        bhlocation.vdop = Float.valueOf(splits[0]);
                        bhlocation.hdop = Float.valueOf(splits[1]);
                        bhlocation.fixmode = Integer.valueOf(splits[2]);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Parse NMEA provider failed: ", e);
                        return;
                    }
                }
                bhlocation.phonedir = 0;
                bhlocation.loctype = WBTNLocation.LOC_TYPE_NMEA;
            } else {
                bhlocation.vdop = 0;
                bhlocation.hdop = 0;
                bhlocation.phonedir = 0;
                bhlocation.loctype = WBTNLocation.LOC_TYPE_SYSTEM;
                bhlocation.fixmode = 0;
            }

            onLocationUpdate(bhlocation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            int satellites = extras != null ? extras.getInt("satellites") : 0;
            if (debugEnabled) Log.d(TAG, "onStatusChanged: " + provider + ", status " + status + ", satellites " + satellites);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (debugEnabled) Log.d(TAG, "onProviderEnabled: " + provider);
            updateLocationSource(true, false);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (debugEnabled) Log.d(TAG, "onProviderDisabled: " + provider);
            // Clearing gpsLost makes the debounce run again when the provider comes back.
            gpsLost = false;
            updateLocationSource(false, false);
        }
    };

    private Runnable gpsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // If no fix was converted in the last 5 s, the signal is treated as gone: state is
            // reset and updateLocationSource(true, false) is posted to the main looper. Otherwise
            // the check repeats in 5 s.
            if (now - lastGpsFixTime > 5000) {
                gpsLost = false;
                speedKnots = 0;
                lastLocationTime = 0;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLocationSource(true, false);
                    }
                });

            } else {
                mainHandler.postDelayed(this, 5000L);
            }
        }
    };
}
