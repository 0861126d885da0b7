/*
 * Wraps the Tencent location SDK in a lazily created singleton and republishes its fixes as
 * LocData through the notify methods it inherits. init or initWithWecarId records the application
 * context, then waits for the fine-location permission before initTencentLocation builds the SDK
 * manager on a private HandlerThread and calls startLocate. Each SDK fix passes through
 * updateGpsAvailability, convertLocation and the notify calls, while GPS status events update the
 * shared satellite count and gpsAvailable flag. A second path feeds simulated android.location
 * fixes from SimulateLocationManager straight into the same notify calls. release, restart and the
 * wecarId and deflect setters tear down and rebuild the manager under the object monitor.
 */
package com.tencent.taes.location.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.map.geolocation.tai.TencentLocation;
import com.tencent.map.geolocation.tai.TencentLocationListener;
import com.tencent.map.geolocation.tai.TencentLocationLog;
import com.tencent.map.geolocation.tai.TencentLocationManager;
import com.tencent.map.geolocation.tai.TencentLocationRequest;
import com.tencent.map.geolocation.tai.internal.TencentExtraKeys;
import com.tencent.taes.location.LocationLog;
import com.tencent.taes.location.impl.listener.DistrictCallback;
import com.tencent.taes.location.impl.listener.ErrorCallback;
import com.tencent.taes.location.impl.struct.District;
import com.tencent.taes.location.impl.struct.LocData;
import com.tencent.taes.location.impl.utils.MainHandler;
import com.tencent.taes.report.EventHelper;
import com.tencent.taes.util.PermissionUtils;
import com.tencent.taes.util.config.TaesServiceParamsHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type Location client.
 *
 */
public class GeoLocationClient extends AbstractLocationProvider {

    private static final String TAG = "TAES.TNGeoLocation";
    /**
     * Built on first use in getInstance; volatile so the double-checked locking there never sees a
     * half-built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile GeoLocationClient instance = null;
    /**
     * Started once in initTencentLocation; release leaves it running, so later inits reuse its
     * looper.
     */
    private HandlerThread locationThread = null;
    /**
     * Written on locationThread and read from callers' threads, hence volatile; null means not
     * started, and release or restartWithWecarId clear it so the next init builds a new one.
     */
    private volatile TencentLocationManager locationManager = null;
    /**
     * Guards SDK manager creation and startLocate, separately from the object monitor held by the
     * public synchronized methods.
     */
    private final Object managerLock = new Object();
    /**
     * One shared instance, so removeUpdates detaches exactly the listener that
     * requestLocationUpdates registered.
     */
    private final TencentLocationCallback tencentLocationCallback = new TencentLocationCallback();
    /**
     * Number of satellites used in the latest fix, recounted in onGpsStatusChanged and copied into
     * each converted LocData.
     */
    private int satelliteCount = 0; // satellite count
    /**
     * ErrorCallback is used here to carry a satellite count through onError; copy-on-write lets
     * notifySatelliteCount iterate while addSatelliteListener adds from the main thread.
     */
    private final List<ErrorCallback> satelliteListeners
            = new CopyOnWriteArrayList<>();
    /**
     * Each entry receives GPS_EVENT_SATELLITE_STATUS after every GpsStatus update.
     */
    private final List<GpsStatus.Listener> gpsStatusListeners
            = new CopyOnWriteArrayList<>();
    /**
     * Time of the last GPS fix judged fresh, or 0 once freshness is lost; getLastGpsTime turns 0
     * into the current time.
     */
    private long lastGpsTime;
    /**
     * Shared by the SDK callback, the status handler and the simulated listener; every change is
     * pushed through notifyGpsStatusChange.
     */
    private boolean gpsAvailable = false;
    /**
     * Unlike lastGpsTime it is never reset, so network fixes can keep GPS marked available for 5 s
     * after the last fresh GPS fix.
     */
    private long lastGpsFixTime = 0;
    /**
     * Carried forward to replace a zero bearing in convertLocation.
     */
    private float lastBearing = 0;
    /**
     * Set at construction; the first-location event reports the delay measured from here.
     */
    private final long startTime = System.currentTimeMillis();
    /**
     * Makes reportFirstLocation emit once; release and an SDK error while GPS was available clear
     * it so latency is reported again.
     */
    private boolean firstLocationReported = false;
    /**
     * When true, isGpsReady and isNaviReady report readiness without a real fix, and
     * initWithWecarId accepts an empty wecarId.
     */
    private boolean inMockMode = false;
    /**
     * Applied to the SDK manager in startLocate; server parameters read there can override it.
     */
    private boolean wifiScanStopped = false;
    /**
     * Passed to the location request as its QQ field when not empty; restartWithWecarId compares
     * against it.
     */
    private String wecarId;
    private GpsStatus gpsStatus;
    /**
     * Read only when startLocate builds a request, which is why setDeflectGps restarts.
     */
    private boolean allowDeflectGps = true;

    /**
     * Created once in initTencentLocation and kept across release; supplies last valid location
     * and district when no live fix exists.
     */
    private LocationCache locationCache;
    /**
     * Application context set by init; methods that need it do nothing or return defaults while it
     * is null.
     */
    private Context appContext;

    GeoLocationClient() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static GeoLocationClient getInstance() {
        // Double-checked locking: the unlocked test skips the monitor once the instance exists,
        // the locked test stops two threads creating two.
        if (instance == null) {
            synchronized (GeoLocationClient.class) {
                if (instance == null) {
                    instance = new GeoLocationClient();
                }
            }
        }
        return instance;
    }

    /**
     * Emits the first-location event once per reset; if the first successful fix arrives 3200 ms
     * after construction the property value is "3200".
     */
    private void reportFirstLocation() {
        if (!firstLocationReported) {
            Map<String, String> properties = new ArrayMap<>(8);
            String time = "" + (System.currentTimeMillis() - startTime);
            properties.put("location_success", time);
            EventHelper.getInstance().userAction("navi_gps_0001", properties);
            firstLocationReported = true;
            LocationLog.errorWithFlag(TAG, "location_success:" + time,
                    "TAES_LOCATION", true);
        }
    }

    /**
     * Detaches the callback but leaves the manager in place; returns false only when no manager
     * exists yet.
     */
    private synchronized boolean removeLocationUpdates() {
        boolean ret = false;
        if (locationManager != null) {
            locationManager.removeUpdates(tencentLocationCallback);
            ret = true;
        }

        return ret;
    }

    /**
     * 有无wecarid
     * @return true:有
     */
    public synchronized boolean hasWecarId() {
        return !TextUtils.isEmpty(wecarId);
    }

    /**
     * Recover wifi scan.
     */
    public void recoverWifiScan() {
        // The flag is also read by startLocate, so a call made before the manager exists takes
        // effect once it is created, unless server parameters override it.
        wifiScanStopped = false;
        LocationLog.debug(TAG, "recoverWifiScan mLocationManager:" + locationManager);
        if(locationManager != null) {
            locationManager.recoverWifiScanInterval();
        }
    }

    /**
     * Listen to location
     */
    public void listenLocation() {
        // Routes fixes from SimulateLocationManager into gpsLocationListener, bypassing the SDK.
        SimulateLocationManager.getInstance().setLocationListener(gpsLocationListener);
    }

    /**
     * Lower wifi scan.
     */
    public void lowerWifiScan() {
        wifiScanStopped = true;
        LocationLog.debug(TAG, "stopWifiScan mLocationManager:" + locationManager);
        if(locationManager != null) {
            locationManager.lowerWifiScanInterval();
        }
    }

    /**
     * Clears the manager so the next init builds a fresh one; appContext, locationCache and
     * locationThread survive.
     */
    public synchronized void release() {
        LocationLog.info(TAG, "[LocationClient] unInit");
        removeLocationUpdates();
        locationManager = null;
        firstLocationReported = false;
    }

    /**
     * Unbind location service.
     */
    public void unbindLocationService() {
        SimulateLocationManager.getInstance().removeLocationListener();
    }

    /**
     * Is gps ready boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isGpsReady() {
        // Mock mode answers true without asking the system; otherwise the system GPS provider
        // state is returned directly, and a lookup exception or a null appContext yields false.
        boolean isGpsEnable = false;
        if (appContext != null) {
            if (inMockMode) {
                isGpsEnable = true;
            } else {
                LocationManager lm = (LocationManager) appContext
                        .getSystemService(Context.LOCATION_SERVICE);
                try {
                    return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    LocationLog.error(TAG, e.toString());
                }
            }
        }
        LocationLog.debug(TAG, "isGpsEnable:" + isGpsEnable + ",isInMockMode:" + inMockMode);
        return isGpsEnable;
    }

    @Override
    @Deprecated
    public synchronized void stopNaviLocate() {
        LocationLog.info(TAG, "[navi] stopLocate");
        // Unlike release, the manager reference is kept, only its update callback is removed.
        super.stopNaviLocate();
        removeLocationUpdates();
    }


    /**
     * Thresholds are cumulative, so one satellite at SNR 46 counts toward all four tiers; SNRs 46,
     * 42 and 41 give counts 1, 3, 3, 3 and classifySignal returns 2. With no status yet the result
     * is 5.
     */
    @Deprecated
    public int getGpsSignalLevel() {
        int level; // the level of signal
        int uCountLevel1 = 0; // the number of sat whose signal level(snr) is at least 45
        int uCountLevel2 = 0; // the number of sat whose signal level(snr) is at least 40
        int uCountLevel3 = 0; // the number of sat whose signal level(snr) is at least 35
        int uCountLevel4 = 0; // the number of sat whose signal level(snr) is at least 30

        // Read into a local once so a concurrent onGpsStatusChanged cannot swap the status
        // mid-iteration.
        GpsStatus gpsStatus = this.gpsStatus;
        if (gpsStatus == null) {
            return 5;
        }
        // get satellites status
        Iterable<GpsSatellite> iSatellites = gpsStatus.getSatellites();
        Iterator<GpsSatellite> iterator = iSatellites.iterator();
        try {
            GpsSatellite gpsSatellite;
            float signalToNoiseRatio;
            while (iterator.hasNext()) {
                gpsSatellite = iterator.next();
                signalToNoiseRatio = gpsSatellite.getSnr();
                if (signalToNoiseRatio >= 45.0F) {
                    uCountLevel1++;
                }
                if (signalToNoiseRatio >= 40.0F) {
                    uCountLevel2++;
                }
                if (signalToNoiseRatio >= 35.0F) {
                    uCountLevel3++;
                }
                if (signalToNoiseRatio >= 30.0F) {
                    uCountLevel4++;
                }
            }
        } catch (NoSuchElementException e) {
            // Counts gathered before the failure are still classified below.
            LocationLog.error(TAG, "getGpsSignalLevel:iterate the satellite list get exception");
            e.printStackTrace();
        }
        level = classifySignal(uCountLevel1, uCountLevel2, uCountLevel3, uCountLevel4);
        return level;
    }

    /**
     * The location time of GPS fix
     *
     * @return the time of fix. if GPS fix is invalid, return the current system time.
     */
    public long getLastGpsTime() {
        // Zero means no fresh GPS fix is held.
        if (lastGpsTime == 0) {
            return System.currentTimeMillis();
        }
        return lastGpsTime;

    }

    /**
     * Gets last valid district.
     *
     * @return the last valid location district
     */
    public District getLastValidDistrict() {
        if (locationCache != null) {
            return locationCache.getLastValidDistrict();
        }
        return null;
    }

    /**
     * Gets satellite count.
     *
     * @return the current satellite count
     */
    public int getSatelliteCount() {
        return satelliteCount;
    }

    /**
     * Runs once permission is granted. The SDK manager is created asynchronously on
     * locationThread, while the cache is created on the caller's thread and its last valid
     * location is published at once, so listeners get a position before the first live fix.
     */
    private void initTencentLocation(Context context) {
        if (locationManager == null) {
            if (locationThread == null) {
                locationThread = new HandlerThread(TAG);
                locationThread.start();
            }
            // A new Handler per call, but all share the one looper, so queued init runnables run
            // in order.
            Handler handler = new Handler(locationThread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lock plus the second null test stop repeated inits queued before the
                        // first finishes from creating the manager twice.
                        synchronized (managerLock) {
                            if (locationManager == null) {
                                locationManager = TencentLocationManager.getInstance(appContext);
                                locationManager.setCoordinateType(1);
                                locationManager.setTencentLocationLog(new TencentLocationLog() {
                                    @Override
                                    public void onTencentLocationLogCallback(String arg0, String arg1) {
                                        LocationLog.debug(TAG, arg0 + " :" + arg1);
                                    }
                                });
                                WifiScanController.getInstance().enable();
                                WifiScanController.getInstance().setListener(wifiScanCallback);
                                // Called while managerLock is held; Java monitors are reentrant,
                                // so startLocate's own synchronized block does not block.
                                startLocate(wecarId);
                                LocationLog.errorWithFlag(TAG,
                                        "geo init done:" + locationManager.getVersion(),
                                        "TAES_LOCATION", true);
                            }
                        }
                    } catch (Throwable e) {
                        // Failures are only logged here; locationManager keeps whatever value it
                        // had reached.
                        LocationLog.error(TAG, "geo init fail:" + e.toString());
                    }
                }
            });

        }
        // The cache is built only once, then registered through addGpsListener.
        if (locationCache == null) {
            locationCache = new LocationCache(context);
            addGpsListener(locationCache);
            LocData locData = locationCache.getLastValidLocation();
            if (locData != null && locData.isValid()) {
                notifyLocationChange(locData);
            }
        }
    }

    /**
     * Builds a 1000 ms update request and registers the shared callback; returns false without
     * doing anything while the manager is null.
     */
    private boolean startLocate(String wecarId) {
        boolean ret = false;
        synchronized (managerLock) {
            if (locationManager != null) {
                LocationLog.debug(TAG, "startLocate begin ");
                TencentLocationRequest request = TencentLocationRequest.create();
                request.setInterval(1000);
                request.setRequestLevel(3);
                request.setAllowCache(false);
                request.setAllowDirection(true);

                LocationLog.debug(TAG, "wecarId:" + wecarId);
                if (!TextUtils.isEmpty(wecarId)) {
                    request.setQQ(wecarId);
                }
                request.setAllowGpsExtraType(1);
                request.setAllowDeflectGPS(allowDeflectGps);
                TencentExtraKeys.allowListenGpsInMainLooper(false);
                // The result code is only logged, so ret stays true even if the request was
                // refused.
                int ok = locationManager.requestLocationUpdates(request, tencentLocationCallback);
                // 位置端加入服务端关闭wifi扫描设置
                Map<String, String> scanWifi = TaesServiceParamsHelper.readTaesServiceParams("Location");
                // A non-empty stopScanWifi value in the "Location" service parameters replaces the
                // local flag; otherwise the flag set by lowerWifiScan, recoverWifiScan or the scan
                // controller is kept.
                if (scanWifi.size() != 0) {
                    String stopWifiScan = scanWifi.get("stopScanWifi");
                    if (!TextUtils.isEmpty(stopWifiScan)) {
                        wifiScanStopped = Boolean.parseBoolean(stopWifiScan);
                    }
                }
                LocationLog.errorWithFlag(TAG, "[LocationClient] startLocate " + ok + ", stopWifiScan:" + wifiScanStopped,
                        "TAES_LOCATION", true);
                ret = true;

                if (!wifiScanStopped) {
                    locationManager.recoverWifiScanInterval();
                } else {
                    locationManager.lowerWifiScanInterval();
                }
            }
        }
        return ret;
    }

    /**
     * Init.
     *  @param wecarId            the wecar id
     * @param isInMockMode 是否位于模拟模式
     *
     */
    public synchronized void initWithWecarId(Context context, String wecarId, boolean isInMockMode) {
        // wecarId is required unless in mock mode; mock mode with a null id is accepted and simply
        // skips setQQ. Rejected calls change no state.
        if (context == null || (!isInMockMode && TextUtils.isEmpty(wecarId))) {
            LocationLog.error(TAG, "[LocationClient] init failed context :" + context + " -wecarid:" + wecarId);
            return;
        }
        this.wecarId = wecarId;
        this.inMockMode = isInMockMode;
        this.init(context);
    }

    /**
     * context must be non-null. Location startup waits for fine-location permission; the listener
     * unregisters itself on either outcome, so each call leaves at most one pending listener.
     */
    public synchronized void init(Context context) {
        LocationLog.info(TAG, "[LocationClient] init");
        this.appContext = context.getApplicationContext();

        WifiScanController.getInstance().registerReceiver(appContext);

        PermissionUtils.registerPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.PermissionChangeListener() {
            @Override
            public void onFailed(String permission) {
                PermissionUtils.unregisterPermission(this);

                LocationLog.errorWithFlag(TAG, "ACCESS_FINE_LOCATION OK onFailed:" + permission,
                        "TAES_LOCATION", true);
            }

            @Override
            public void onSuccess() {
                LocationLog.errorWithFlag(TAG, "ACCESS_FINE_LOCATION OK initTencentLocation",
                        "TAES_LOCATION", true);
                PermissionUtils.unregisterPermission(this);
                initTencentLocation(appContext);
            }
        });
    }

    @Override
    public boolean isNaviReady() {
        // Simulation or mock mode counts as ready even without a GPS fix.
        return gpsAvailable || SimulateLocationManager.getInstance().isSimulating() || inMockMode;
    }

    /**
     * Set allow upload log
     *
     * @param value the on off value
     */
    public void setAllowUploadCoreLog(boolean value) {
        if(locationManager != null) {
            locationManager.setAllowUploadCoreLog(value);
        }
    }

    /**
     * Convert location data.
     *
     * @param location the location
     * @return the loc Data
     */
    public LocData convertLocation(TencentLocation location) {
        // Returns null for a null location. Accuracy is capped at 2000, so 3500 becomes 2000; a
        // zero bearing reuses lastBearing. handleLocation converts each fix twice, and the second
        // pass sees the bearing already stored.
        LocData locData = null;
        if (location != null) {
            locData = new LocData();
            locData.spanType = location.getGpsQuality();
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.speed = location.getSpeed();
            locData.accuracy = Math.min(2000.0F, location.getAccuracy());
            float bearing = location.getBearing();
            if (bearing == 0) {
                bearing = lastBearing;
            }
            lastBearing = bearing;
            locData.bearing = bearing;
            locData.altitude = location.getAltitude();
            locData.locType = location.getCoordinateType();
            locData.time = location.getTime();
            // GPS-provider fixes get code 2, all others are labelled network with code 1.
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                locData.address = "gps";
                locData.locTypeCode = 2;
            } else {
                locData.address = "network";
                locData.locTypeCode = 1;
            }
            // Taken from the latest GPS status event, not from the fix itself.
            locData.satellites = getSatelliteCount();

            locData.isFromCache = false;
            locData.status = 0;
            locData.fixMode = 1;
            locData.hdop = 0.0;
            locData.vdop = 0.0;
            locData.heightAccuracy = 0.0;
            locData.phoneDirection = 0.0;
            locData.reserved1 = 0.0;
            locData.reserved2 = 0.0;
            locData.provider = location.getProvince();
            locData.country = location.getCity();
            locData.city = location.getDistrict();
            locData.district = location.getStreet();
        }
        return locData;
    }

    /**
     * A GPS fix marks GPS available only if under 5000 ms old with at least one satellite used:
     * fix time 3 s ago with 4 satellites sets available and records the time, 6 s ago clears it.
     * Non-GPS fixes never set availability, and clear it only 5 s after the last fresh GPS fix.
     * Listeners hear only changes.
     */
    private void updateGpsAvailability(TencentLocation location) {
        boolean currentGpsAvailable = gpsAvailable;
        long timeDiff = 0;
        long currentTime = System.currentTimeMillis();
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            timeDiff = (currentTime - location.getTime());
            if (timeDiff < 5000 && satelliteCount > 0) {
                currentGpsAvailable = true;
                lastGpsTime = location.getTime();
                lastGpsFixTime = location.getTime();
            } else {
                currentGpsAvailable = false;
                lastGpsTime = 0;
            }

        } else {
            if (currentTime - lastGpsFixTime >= 5000) {
                currentGpsAvailable = false;
            }
            lastGpsTime = 0;
        }
        if (currentGpsAvailable != gpsAvailable) {
            gpsAvailable = currentGpsAvailable;
            notifyGpsStatusChange(true, gpsAvailable);
            LocationLog.debug(TAG,
                    "gpsAvailable Change ==> available: + " + gpsAvailable + ", timeDifference:"
                            + timeDiff + ", locSdkTime:" + location.getTime() + ", mSatellitesNum:" + satelliteCount
                            + ", provider:" + location.getProvider());
        }
    }

    /**
     * Also called for successful fixes, so notifyError receives every fix, with error 0 on
     * success.
     */
    private void dispatchErrorLocation(TencentLocation location, int error, String reason) {
        LocData locData = convertLocation(location);
        notifyError(locData, error, reason);
    }

    /**
     * Set allow network location
     *
     * @param isAllow true:allow ,false: not allow
     */
    public void setAllowNetworkLocation(boolean isAllow) {
        if(locationManager != null) {
            locationManager.setAllowNetworkLocation(isAllow);
        }
    }

    /**
     * Throttles the debug log in handleLocation to every tenth fix.
     */
    private int locationCounter = 0;

    private void handleLocation(TencentLocation location, int error, String reason) {
        // Availability is updated before conversion and notification so listeners reacting to the
        // fix see the new GPS state.
        updateGpsAvailability(location);
        LocData locData = convertLocation(location);
        if (++locationCounter == 10) {
            LocationLog.debug(TAG,
                    "location.type:" + "," + "type:" + locData.locType + "," + "prov:"
                            + locData.address);
            locationCounter = 0;
        }
        notifyLocationChange(locData);
        dispatchErrorLocation(location, error, reason);
    }

    /**
     * Restart.
     *
     * @param context the context
     */
    public synchronized void restart(Context context) {
        // Both methods lock the same monitor, which is reentrant, so the whole restart runs as one
        // step.
        release();
        init(context);
    }

    /**
     * Remove district listener.
     *
     * @param callBack the district call back
     */
    public void removeDistrictListener(DistrictCallback callBack) {
        if (locationCache != null) {
            locationCache.removeOnDistrictChangedListener(callBack);
        }
    }

    /**
     * Remove satellite listener.
     *
     * @param callBack the error call back
     */
    public void removeSatelliteListener(ErrorCallback callBack) {
        satelliteListeners.remove(callBack);
    }

    @Override
    public LocData getLastLocation() {
        // Falls back to the cache's last valid location when no live fix has been notified.
        LocData locData = super.getLastLocation();
        if (locData == null && locationCache != null) {
            locData = locationCache.getLastValidLocation();
        }
        return locData;
    }

    /**
     * Sets allow deflect gps.
     *
     * @param allow the allow
     */
    public void setDeflectGps(boolean allow) {
        // Before init only the flag is stored; afterwards a full restart is needed because the
        // flag is read only when startLocate builds a request.
        LocationLog.debug(TAG, "set allow deflectGPS to: " + allow + ", restart locate!");
        this.allowDeflectGps = allow;
        if(appContext != null) {
            restart(appContext);
        }
    }

    /**
     * Add district listener.
     *
     * @param callBack the district call back
     */
    public void addDistrictListener(DistrictCallback callBack) {
        if (locationCache != null) {
            locationCache.addOnDistrictChangedListener(callBack);
        }
    }


    /**
     * Add satellite listener.
     *
     * @param callBack the error call back
     */
    public void addSatelliteListener(final ErrorCallback callBack) {
        // Null is ignored. The add runs on the main thread, duplicates are skipped, and a new
        // listener immediately receives the current count.
        if (callBack == null) {
            return;
        }
        new MainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!satelliteListeners.contains(callBack)) {
                    satelliteListeners.add(callBack);
                    callBack.onError(satelliteCount);
                }
            }
        });
    }

    /**
     * Counts satellites used in the fix. Zero clears gpsAvailable, but a nonzero count never sets
     * it; only a fresh GPS fix or a simulated fix does that. Satellite listeners hear only count
     * changes, while GPS status listeners hear every update.
     */
    private void onGpsStatusChanged(GpsStatus gpsStatus) {
        this.gpsStatus = gpsStatus;
        LocationLog.debug(TAG, "onGpsStatusChanged mGpsStatus = " + this.gpsStatus);

        // get satellites status
        Iterable<GpsSatellite> sats = this.gpsStatus.getSatellites();
        Iterator<GpsSatellite> sat = sats.iterator();
        int satellitesNum = 0;

        try {
            while (sat.hasNext()) {
                GpsSatellite gpssat = sat.next();
                if (gpssat.usedInFix()) {
                    satellitesNum++;
                }
            }
        } catch (NoSuchElementException e) {
            LocationLog.error(TAG, "onGpsStatusChanged:iterate the satellite list get exception");
            e.printStackTrace();
        }
        boolean currentGpsAvailable = gpsAvailable;
        if (satellitesNum <= 0) {
            currentGpsAvailable = false;
        }
        if (currentGpsAvailable != gpsAvailable) {
            gpsAvailable = currentGpsAvailable;
            notifyGpsStatusChange(true, gpsAvailable);
            LocationLog.debug(TAG,
                    "gpsAvailableChanged ==> satellitesNum:" + satellitesNum);
        }
        if (satellitesNum != satelliteCount) {
            satelliteCount = satellitesNum;
            LocationLog.debug(TAG, "onGpsStatusChanged sys SatellitesNum=" + satelliteCount);
            notifySatelliteCount(satelliteCount);
        }

        for (GpsStatus.Listener listener : gpsStatusListeners) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }

    }

    /**
     * The count travels through onError, the only method these callbacks are used through here.
     */
    private void notifySatelliteCount(int count) {
        for (ErrorCallback callBack : satelliteListeners) {
            callBack.onError(count);
        }
    }

    /**
     * Restart with wecar id.
     *
     * @param wecarId the wecar id
     */
    public synchronized void restartWithWecarId(String wecarId) {
        // Same non-empty id is a no-op. Otherwise updates stop, the manager is cleared and init
        // runs in non-mock mode, so an empty id or a null appContext leaves location stopped
        // because initWithWecarId rejects it.
        if (!TextUtils.isEmpty(wecarId) && wecarId.equals(this.wecarId)) {
            LocationLog.info(TAG, "restartWithWeCarId return");
            return;
        }
        removeLocationUpdates();
        locationManager = null;
        initWithWecarId(appContext, wecarId, false);
    }

    // 1 is the strongest level, 5 means no usable signal
    private int classifySignal(int level1, int level2, int level3, int level4) {
        // Example: counts 1, 1, 2, 2 fail the first two tests and return 3.
        if (level1 >= 3) {
            return 1;
        } else if (level2 >= 2) {
            return 2;
        } else if (level3 >= 2) {
            return 3;
        } else if (level4 >= 2) {
            return 4;
        } else {
            return 5;
        }
    }
    /**
     * Driven by WifiScanController; locks the client monitor so flag and manager updates cannot
     * interleave with init, release or restart.
     */
    private WifiScanController.WifiScanListener wifiScanCallback = new WifiScanController.WifiScanListener() {
        @Override
        public void onStopScan() {
            synchronized (GeoLocationClient.this) {
                wifiScanStopped = true;
                if(locationManager != null) {
                    locationManager.lowerWifiScanInterval();
                }
            }
        }

        @Override
        public void onResumeScan() {
            synchronized (GeoLocationClient.this) {
                wifiScanStopped = false;
                if(locationManager != null) {
                    locationManager.recoverWifiScanInterval();
                }
            }
        }
    };

    public void setDebugFlag(boolean enable) {
        //NO-Op
    }

    /**
     * Receives SDK fixes, status messages and raw GPS info for the single registered request.
     */
    private class TencentLocationCallback implements TencentLocationListener {

        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // location is dereferenced before the error check, so this relies on the SDK passing a
            // non-null location even on error.
            LocationLog.info(TAG, "[onLocationChanged] " + location.getLongitude() + ", "
                    + location.getLatitude() + ", " + location.getBearing() + ", "
                    + location.getSpeed() +  ", error:" + error + ", reason:" + reason
                    + ", provider:" + location.getProvider());
            if (error == 0) {
                handleLocation(location, error, reason);
                reportFirstLocation();
            } else {
                // On the first error after GPS was available, availability drops and
                // firstLocationReported is cleared, so the next success reports latency again;
                // later errors only dispatch.
                if (gpsAvailable) {
                    gpsAvailable = false;
                    notifyGpsStatusChange(true, gpsAvailable);
                    lastGpsTime = 0;
                    firstLocationReported = false;
                    LocationLog.error(TAG,
                            "gpsNotAvailable ==> error:" + error + ", reason:" + reason);
                }
                dispatchErrorLocation(location, error, reason);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            LocationLog.debug(TAG,
                    "[onStatusUpdate] name=" + name + " status=" + status + " desc=" + desc);
        }

        @Override
        public void onGpsInfoUpdate(int event, Object data, long timestamp) {
            if (data == null) {
                LocationLog.error(TAG, "onGpsInfoUpdate info is NULL");
                return;
            }
            // Only event 1 carries a GpsStatus to process; 2 and 3 are accepted and ignored.
            switch (event) {
                case 1:
                    onGpsStatusChanged((GpsStatus) data);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    LocationLog.debug(TAG, "onGpsInfoUpdate type not support");
                    break;
            }

        }
    }

    /**
     * Handles simulated fixes, which skip updateGpsAvailability and force GPS available.
     * isFromCache defaults to true, replaced by the IS_SIMULATE extra when extras exist, and
     * satellites is fixed at 0.
     */
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            LocData loc = new LocData();
            loc.latitude = location.getLatitude();
            loc.longitude = location.getLongitude();
            loc.speed = location.getSpeed();
            loc.accuracy = Math.min(2000.0F, location.getAccuracy());
            loc.bearing = location.getBearing();
            loc.satellites = 0;
            loc.altitude = location.getAltitude();
            loc.time = location.getTime();
            loc.locType = 1;
            loc.address = LocationManager.GPS_PROVIDER;
            loc.spanType = -1;
            loc.locTypeCode = 2;
            loc.isFromCache = true;
            loc.status = 0;
            loc.fixMode = 1;
            loc.hdop = 0.0;
            loc.vdop = 0.0;
            loc.heightAccuracy = 0.0;
            loc.phoneDirection = 0.0;
            loc.reserved1 = 0.0;
            loc.reserved2 = 0.0;
            if (location.getExtras() != null) {
                loc.spanType = location.getExtras().getInt("GPS_QUALITY", -1);
                loc.isFromCache = location.getExtras().getBoolean("IS_SIMULATE", false);
            }
            // if in simulate mode, consider the gpsAvailable always true
            if (!gpsAvailable) {
                gpsAvailable = true;
                notifyGpsStatusChange(true, true);
            }
            notifyLocationChange(loc);
            notifyError(loc, 0, "ERROR_OK");
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };


}
