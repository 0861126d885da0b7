/*
 * Collects location fixes into one process-wide recorder and thins them by movement and time.
 * Every five seconds a sender thread batches the kept points into a protobuf Record. The Record is
 * pushed as a Base64 message, or cached to a file when the network, the push link or the reporting
 * authority is missing. Navigation, ETA, road-condition, yaw and framework IPC callbacks fill
 * shared state (destination, scene data, a JSON map of extra fields) that each Record copies.
 * startRecording wires listeners, the receiver and the sender thread, and release undoes it;
 * pendingPoints and _lock guard the state that callbacks and the sender share.
 */
package com.tencent.taes.tracereport.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarEtaInfo;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarNaviRoadConditionInfo;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarRoutePoiNode;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarStartStopEvent;
import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarYawEvent;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.framework.interfaces.IEventListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.remote.api.infodispatcher.IInfoDispatchApi;
import com.tencent.taes.remote.api.infodispatcher.listener.OnETAInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnNaviRoadConditionInfoListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnStartStopEventListener;
import com.tencent.taes.remote.api.infodispatcher.listener.OnYawEventListener;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.listener.GeoOriginalLocationListener;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.taes.tracereport.trace.navitrace.NaviTraceManager;
import com.tencent.taes.tracereport.trace.navitrace.TNBroadcastReceiver;
import com.tencent.taes.tracereport.trace.pal.TracePalHelper;
import com.tencent.taes.util.AndroidUtils;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.NetworkUtils;
import com.tencent.taes.util.protomsg.ProtoMessage;
import com.tencent.tai.pal.api.power.PowerInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IEventListener so the framework event dispatcher can deliver the navigation-scene and
 * destination events to onEvent. Only the single instance held by InstanceHolder exists, because
 * the constructor is private.
 */
public class TraceRecorder implements IEventListener {

    private static final String TAG = "TraceRecorder";


    /**
     * Taken from ContextHolder when the instance is created; setContext can replace it. With a
     * null context, startRecording sets the started flag but wires nothing.
     */
    private Context context = ContextHolder.getContext();
    private String appVersionName;
    private long appVersionCode;

    /**
     * Set by the compareAndSet in startRecording and cleared at the end of release; recordLocation
     * drops every fix while it is false.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Created lazily by ensureSessionId and replaced after a consumed wake-up; every point in one
     * Record must carry this id.
     */
    private String sessionid;

    //上报时间：
    private static int sendIntervalMs = 5000;
    /**
     * Minimum gap between kept points while moving. sendIntervalMs (5000 ms) is both the sender
     * thread's sleep and, through sameLocationIntervalMs, the gap between kept points for a
     * stationary vehicle.
     */
    private static int movingIntervalMs = 1000;
    // 上一次位置无变化的轨迹间隔
    private static int sameLocationIntervalMs = sendIntervalMs;
    /**
     * Each sampling branch keeps its own clock, so a switch from stationary to moving is not
     * throttled by the stationary timer.
     */
    private volatile double lastSameLocationTime = 0;
    private volatile double lastMovingTime = 0;

    /**
     * hideRecord is restored from SP_HIDE_RECORD_STATUS at start and updated and persisted by the
     * navigation-state broadcast; it only affects Records that carry a user id.
     */
    private SharedPreferences prefs;
    private boolean hideRecord;

    //状态：
    private int currentMode = 2;
    /**
     * getReportStatus maps current 2 after previous 1 to status 1, 2 after 2 to status 2, and
     * every other pair to 3. The initial 2/1 pair therefore makes the first Record status 1.
     * Within this class currentMode is only ever set to 2.
     */
    private int previousMode = 1;


    // 统计信息
    private float maxSpeed;
    private long mileage;
    private long lastLongitudeE5 = 0;
    /**
     * Coordinates of the last kept point, scaled by 100000 and truncated. They are reset to 0 with
     * each new session, so the first fix of a session is not treated as the same location unless
     * it lies at 0,0.
     */
    private long lastLatitudeE5 = 0;

    /**
     * Incremented once for each Record built and not reset when the session id changes.
     */
    private long seqnum = 0;
    // 用于当前包上传点
    private final ArrayList<TracePoint> pendingPoints = new ArrayList<>();

    private int pointCount; // 已采样点的数量
    /**
     * pointCount is reset with each new session. That makes the next point's since 0 and restarts
     * this elapsedRealtime base, so wall-clock changes do not affect since.
     */
    private long startElapsedTime; // 起始点采集时间

    private boolean inNavi;
    private NaviStatusReceiver naviStatusReceiver;
    /**
     * inNavi and inCruise come from the navigation-state broadcast; buildLocation gives cruise
     * priority over navigation.
     */
    private boolean inCruise;

    private IPushExApi pushApi;
    private ILocationApi locationApi;
    private IInfoDispatchApi infoDispatchApi;
    private PushConnectionStateListener pushStateListener = null;
    /**
     * Stays false until the push listener reports state 1, so Records are cached rather than
     * pushed until the first connected callback arrives.
     */
    private boolean mIsPushConnected = false;

    private TraceSenderThread sendThread;

    /**
     * Guards every read and write of extDataJson, which listener threads and the sender thread
     * both touch.
     */
    private Object _lock = new Object();

    /**
     * These JSON objects are reused across cycles and mutated in place, so a field that is not
     * refreshed keeps its previous value. etaJson is shared by the ETA and road-condition
     * listeners, so the "eta" entry carries both remaining and full-course values.
     */
    private JSONObject powerJson = new JSONObject();
    private JSONObject etaJson = new JSONObject();
    private JSONObject appStateJson = new JSONObject();
    private JSONObject onCreateJson = new JSONObject();
    /**
     * When true, fixes from originalLocationListener are ignored, and Records use mockDestInfo
     * instead of destInfo and scene info.
     */
    private volatile boolean useMockTrace = false;

    private AccountInfoProvider traceConfig;
    private volatile ProtoMessage.DestInfo mockDestInfo;

    /**
     * Serialized into every Record as the scene ext data while reportExtraInfo is true; all
     * mutation goes through mergeExtData or removeExtData under _lock.
     */
    private volatile JSONObject extDataJson = new JSONObject();
    /**
     * Set by a navigation start event with an end node or by a dest_info_type event, and cleared
     * by a stop or invalid event.
     */
    private volatile ProtoMessage.DestInfo destInfo;

    private WakeUpHelper mWakeUpHelper;

    /**
     * Re-read from the MMKV key "report_extra" on every startRecording call. When false, power,
     * onCreate and app-state fields are not refreshed, and Records carry no destination, scene or
     * ext data.
     */
    private boolean reportExtraInfo = true;

    private MMKV kv;

    /**
     * Counts built Records; every 24th one is logged at error level with its full contents.
     */
    private long reportTimes = 0;

    private String naviSceneEventName = "navi_scene_type";

    /**
     * 处理下发的场景信息
     */
    @Override
    public void onEvent(IPCEvent event) {
        TraceReportLog.debug(TAG, "handleNaviScene event :" + event);
        // A null event is ignored. Events with other names fall through both branches without
        // effect.
        if (event == null) {
            return;
        }
        if (naviSceneEventName.equals(event.name)) {
            Bundle data = event.data;
            // EXTRA_TYPE 1 maps to the route scene and 2 to the navigation scene. Any other value,
            // including a missing key (default 0), leaves ST_UNKNOWN, which makes buildScenceInfo
            // return null.
            int sceneType = data.getInt("EXTRA_TYPE", 0);
            String currentRouteId = data.getString("current_route_id");
            String originRouteId = data.getString("original_route_id");
            String naviSessionId = data.getString("current_session_id");
            ArrayList<String> routeIds = data.getStringArrayList("all_route_ids");
            ProtoMessage.SCENCETYPE type = ProtoMessage.SCENCETYPE.ST_UNKNOWN;
            switch (sceneType) {
                case 1: {
                    type = ProtoMessage.SCENCETYPE.ST_CAR_ROUTE;
                    break;
                }
                case 2: {
                    type = ProtoMessage.SCENCETYPE.ST_CAR_NAV;
                    break;
                }
            }
            // Scene state lives on the NaviTraceManager singleton, where buildScenceInfo reads it
            // when each Record is built.
            NaviTraceManager.getInstance().sSceneType = type;
            NaviTraceManager.getInstance().setCurrentRouteId(currentRouteId);
            NaviTraceManager.getInstance().setOriginalRouteId(originRouteId);
            NaviTraceManager.getInstance().setNavSessionId(naviSessionId);
            NaviTraceManager.getInstance().setRouteIds(routeIds);
            TraceReportLog.debug(TAG, "handleNaviScene sceneType:" + sceneType + ", sessionId = " + naviSessionId + ", routeIds = " + routeIds + ", originalRouteId = " + originRouteId + ", currentRouteId = " + currentRouteId);
        } else if ("dest_info_type".equals(event.name)) {
            ProtoMessage.DestInfo.Builder destInfoBuilder = ProtoMessage.DestInfo.newBuilder();
            Bundle data = event.data;
            String  name = data.getString("destName");
            double latitude = data.getDouble("destLatitude");
            double longitude= data.getDouble("destLongitude");
            TraceReportLog.debug(TAG, "DEST_INFO_TYPE name = " + name);
            // Rounds to six decimals: 39.12345678 gives round(39123456.78) = 39123457, which
            // divided by 1000000 is 39.123457.
            destInfoBuilder.setDestLat(((Math.round(latitude * 1000000)) * 1.0) / 1000000);
            destInfoBuilder.setDestLon(((Math.round(longitude * 1000000)) * 1.0) / 1000000);
            destInfoBuilder.setPOIId(name);
            destInfo = destInfoBuilder.build();
        }
    }

    private TraceRecorder() {

    }

    /**
     * Returns the holder's instance; the class is initialized on first call, so creation is lazy
     * and happens once.
     */
    public static TraceRecorder getInstance() {
        return InstanceHolder.instance;
    }

    public void startRecording(AccountInfoProvider traceConfig) {
        // The MMKV store is opened and reportExtraInfo refreshed on every call, even when
        // recording is already started, because this runs before the compareAndSet.
        kv = MMKV.mmkvWithID("TraceReport", MMKV.MULTI_PROCESS_MODE);
        TraceReportLog.debug(TAG, "init kv = " + kv);
        reportExtraInfo = kv.getBoolean("report_extra", true);
        TraceReportLog.debug(TAG, "reportExtraInfo = " + reportExtraInfo);
        // Only the first call after construction or after release gets past this guard; later
        // calls refresh reportExtraInfo and return.
        if (this.started.compareAndSet(false, true)) {
            if (context != null) {
                if (TracePalHelper.getInstance().isAvailable()) {
                    // A Pal init failure is logged and swallowed, and recording still proceeds.
                    try {
                        TracePalHelper.getInstance().init(context, new TracePalHelper.InitCallback() {
                            @Override
                            public void onInitFinished() {
                                TraceReportLog.debug(TAG, "Pal service is onConnected!");
                            }
                        });
                    } catch (Exception e) {
                        TraceReportLog.debug(TAG, "Pal service not available!", e);
                    }
                }
                TAESFrameworkManager.getInstance().getEventDispatcher().subscribe(naviSceneEventName, this);
                TAESFrameworkManager.getInstance().getEventDispatcher().subscribe("dest_info_type", this);
                this.traceConfig = traceConfig;
                currentMode = 2;
                // startLocation is only requested if setLocationApi ran before this call.
                if (locationApi != null) {
                    locationApi.startLocation(0);
                    locationApi.registerOriginalLocationInfoListener(originalLocationListener);
                }
                TraceReportLog.debug(TAG, "mLocationManager = " + locationApi + ", mInfoDispatchManager = " + infoDispatchApi);
                IntentFilter naviStatusIntentFilter = new IntentFilter("com.tencent.wecarnavi.navi.state");
                // The receiver object is reused across restarts; release sets it to null only
                // after a successful unregister.
                if (null == naviStatusReceiver) {
                    naviStatusReceiver = new NaviStatusReceiver();
                }
                context.registerReceiver(naviStatusReceiver, naviStatusIntentFilter);
                prefs = context.getSharedPreferences("SP_RECORD_TRACE", Context.MODE_PRIVATE);
                hideRecord = prefs.getBoolean("SP_HIDE_RECORD_STATUS", false);
                mWakeUpHelper = new WakeUpHelper(context);
                // The track-report listener passed here can call startRecording or release back on
                // this instance.
                trackReport = new AcquireTrackReport(context, this.traceConfig, trackReportListener);
                appVersionCode = AndroidUtils.getVersionCode(context);
                appVersionName = AndroidUtils.getVersionName(context);
                // Does nothing unless setPushApi ran first; without it mIsPushConnected stays
                // false and every Record is cached.
                registerPushStateListener(context);
                TNBroadcastReceiver.getInstance().register();

                // A fresh sender thread is created only when none is running; release sets the
                // field to null, so a restart always gets a new thread.
                if (sendThread == null || sendThread.isInterrupted() || !sendThread.isAlive()) {
                    sendThread = new TraceSenderThread();
                    sendThread.start();
                }
            }
        }
    }

    public void release() {
        TraceReportLog.debug(TAG, "release");
        TracePalHelper.getInstance().release();
        TAESFrameworkManager.getInstance().getEventDispatcher().unsubscribe(naviSceneEventName, this);
        TAESFrameworkManager.getInstance().getEventDispatcher().unsubscribe("dest_info_type", this);
        if (sendThread != null) {
            // requestStop comes before interrupt. When the interrupt cuts the sleep short, the
            // loop condition then sees the flag and the thread exits.
            sendThread.requestStop();
            sendThread.interrupt();
            sendThread = null;
        }
        if (null != locationApi) {
            locationApi.unregisterOriginalLocationInfoListener(originalLocationListener);
        }
        if (infoDispatchApi != null) {
            infoDispatchApi.unregisterStartStopEventListener(startStopListener);
            infoDispatchApi.unregisterETAInfoListener(etaListener);
            infoDispatchApi.unregisterNaviRoadConditionInfoListener(roadConditionListener);
            infoDispatchApi.unregisterYawEventListener(yawListener);
        }
        TNBroadcastReceiver.getInstance().unregister();
        // unregisterReceiver throws if the receiver was not registered; the exception is logged
        // and the field keeps its value.
        if (context != null && naviStatusReceiver != null) {
            try {
                context.unregisterReceiver(naviStatusReceiver);
                naviStatusReceiver = null;
            } catch (Exception e) {
                TraceReportLog.error(TAG, e.getMessage());
            }
        }

        if (null != pushApi) {
            pushApi.removePushConnectionStateListener(pushStateListener);
        }

        if (trackReport != null) {
            trackReport.stop();
        }
        // Cleared last, so recordLocation keeps accepting fixes until the rest of the teardown is
        // done.
        started.set(false);
    }

    private void registerPushStateListener(Context context) {
        if (pushApi != null) {
            // Removes a listener from an earlier start, so repeated starts do not stack listeners
            // on the push API.
            if (null != pushStateListener) {
                pushApi.removePushConnectionStateListener(pushStateListener);
            }
            pushStateListener = new PushConnectionStateListener() {
                @Override
                public void onPushConnectionStateChanged(int state) {
                    TraceReportLog.debug(TAG, "onPushConnectionStateChanged state = " + state);
                    // Only state 1 counts as connected; every other value marks the push link as
                    // down.
                    mIsPushConnected = (state == 1);
                }
            };
            pushApi.addPushConnectionStateListener(pushStateListener);
        }
    }

    public void setLocationApi(ILocationApi locationApi) {
        this.locationApi = locationApi;
        // The listener is registered right away, so fixes can arrive before startRecording;
        // recordLocation drops them while started is false.
        if (locationApi != null) {
            locationApi.registerOriginalLocationInfoListener(originalLocationListener);
        }
    }

    public void setPushApi(IPushExApi pushApi) {
        this.pushApi = pushApi;
    }

    private GeoOriginalLocationListener originalLocationListener = new GeoOriginalLocationListener() {
        @Override
        public void onOriginalLocationChange(LocationBean locationBean, int error, String errReason) {
            // Only these real fixes are suppressed in mock mode; handleLocation feeds fixes
            // without this check.
            if (useMockTrace) {
                return;
            }
            recordLocation(locationBean, error, errReason);
        }
    };

    public void setInfoDispatchApi(IInfoDispatchApi infoDispatchApi) {
        this.infoDispatchApi = infoDispatchApi;
        // No null check: a null argument fails on the first registration after the field has been
        // set. The listeners stay registered until release.
        infoDispatchApi.registerStartStopEventListener(startStopListener);
        infoDispatchApi.registerETAInfoListener(etaListener);
        infoDispatchApi.registerNaviRoadConditionInfoListener(roadConditionListener);
        infoDispatchApi.registerYawEventListener(yawListener);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private OnStartStopEventListener startStopListener = new OnStartStopEventListener() {
        @Override
        public void onStartStopEvent(WeCarStartStopEvent weCarStartStopEvent) {
            TraceReportLog.debug(TAG, "onStartStopEvent  weCarStartStopEvent.eventType = " + weCarStartStopEvent.eventType);
            // Event type 1 starts navigation; -1 or 2 invalidates or stops it, and other types are
            // ignored.
            if (weCarStartStopEvent.eventType == 1) {
                ProtoMessage.DestInfo.Builder destInfoBuilder = ProtoMessage.DestInfo.newBuilder();

                TraceReportLog.debug(TAG, "NAVI START endNode = " + weCarStartStopEvent.endNode);
                WeCarRoutePoiNode weCarRoutePoiNode = weCarStartStopEvent.endNode;
                // Without an end node the previous destInfo stays in place, but naviMode is still
                // updated.
                if (weCarRoutePoiNode != null) {
                    destInfoBuilder.setDestLat(((Math.round(weCarRoutePoiNode.latitude * 1000000)) * 1.0) / 1000000);
                    destInfoBuilder.setDestLon(((Math.round(weCarStartStopEvent.endNode.longitude * 1000000)) * 1.0) / 1000000);
                    destInfoBuilder.setPOIId(weCarStartStopEvent.endNode.name);
                    destInfoBuilder.setNewPOIID(weCarStartStopEvent.endNode.id);
                    destInfo = destInfoBuilder.build();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    // Mode 1 maps to naviMode 1 for real navigation or 2 otherwise, mode 2 to 3
                    // and mode 3 to 4. Any other mode merges an empty object, which leaves the
                    // previous naviMode.
                    switch (weCarStartStopEvent.mode) {
                        case 1: {
                            TraceReportLog.debug(TAG, "StartStop NAVI");
                            if (weCarStartStopEvent.isRealNavi) {
                                jsonObject.put("naviMode", 1);
                            } else {
                                jsonObject.put("naviMode", 2);
                            }
                            break;
                        }
                        case 2: {
                            TraceReportLog.debug(TAG, "StartStop CRUISE");
                            jsonObject.put("naviMode", 3);
                            break;
                        }
                        case 3: {
                            TraceReportLog.debug(TAG, "StartStop COMMUTE");
                            jsonObject.put("naviMode", 4);
                            break;
                        }
                    }
                    mergeExtData(jsonObject);
                } catch (JSONException e) {
                    TraceReportLog.debug(TAG, "onStartStopEvent ", e);
                }
            } else if (weCarStartStopEvent.eventType == -1 || weCarStartStopEvent.eventType == 2) {
                TraceReportLog.debug(TAG, "NAVI INVALID OR STOP");
                destInfo = null;
                // Drops only the navigation keys; power, app-state and onCreate fields stay in
                // extDataJson.
                removeExtData("naviMode", "eta", "yawEventType");
            }
        }
    };

    /**
     * Copies each top-level key, replacing any existing value; nested objects are not merged. For
     * example, {"eta":{...}} replaces the whole eta entry. Running under _lock keeps the sender's
     * toString from seeing a half-applied update.
     */
    public void mergeExtData(JSONObject jsonObject) {
        synchronized (_lock) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object value = jsonObject.get(key);
                    if (extDataJson.has(key)) {
                        extDataJson.remove(key);
                    }
                    extDataJson.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private OnETAInfoListener etaListener = new OnETAInfoListener() {
        @Override
        public void onETAInfoChanged(WeCarEtaInfo weCarEtaInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Remaining values are added to the shared etaJson so they sit beside the
                // full-course values written by roadConditionListener.
                etaJson.put("remainCourseDis", weCarEtaInfo.remainDisInMetre);
                etaJson.put("remainCourseTime", weCarEtaInfo.remainTimeInSecond);
                jsonObject.put("eta", etaJson);
                mergeExtData(jsonObject);
                TraceReportLog.debug(TAG, "onETAInfoChanged mETAJsonObj:" + etaJson.toString());
            } catch (JSONException e) {
                TraceReportLog.debug(TAG, "onETAInfoChanged ", e);
            }
        }
    };

    private OnNaviRoadConditionInfoListener roadConditionListener = new OnNaviRoadConditionInfoListener() {
        @Override
        public void onNaviRoadConditionInfo(WeCarNaviRoadConditionInfo weCarNaviRoadConditionInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
                etaJson.put("fullCourseDis", weCarNaviRoadConditionInfo.routeTotalLen);
                etaJson.put("fullCourseTime", weCarNaviRoadConditionInfo.etaTime);
                jsonObject.put("eta", etaJson);
                mergeExtData(jsonObject);
            } catch (JSONException e) {
                TraceReportLog.debug(TAG, "onNaviRoadConditionInfo ", e);
            }
        }
    };

    private OnYawEventListener yawListener = new OnYawEventListener() {
        @Override
        public void onYawEvent(WeCarYawEvent weCarYawEvent) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only the latest yaw event type is kept; a navigation stop removes it.
                jsonObject.put("yawEventType", weCarYawEvent.eventType);
                mergeExtData(jsonObject);
            } catch (JSONException e) {
                TraceReportLog.debug(TAG, "onYawEvent " + e.getLocalizedMessage() , e);
            }
        }
    };

    private int nonet_count = 4;

    private AcquireTrackReport trackReport;
    /**
     * Callbacks from AcquireTrackReport. Losing authority or a stop request releases everything,
     * and regaining authority restarts with the last traceConfig.
     */
    private AcquireTrackReport.TrackReportListener trackReportListener =
            new AcquireTrackReport.TrackReportListener() {
                @Override
                public void onStopTraceReport() {
                    TraceReportLog.error(TAG, "onStopTraceReport", "TAES_TRACE_REPORT", true);
                    release();
                }

                @Override
                public void onSwitchTrackReport(boolean authority) {
                    TraceReportLog.error(TAG, "onSwitchTrackReport:" + authority, "TAES_TRACE_REPORT", true);
                    if (authority) {
                        startRecording(traceConfig);
                    } else {
                        release();
                    }
                }
            };

    /**
     * Runs the five-second send cycle until requestStop: drain points, refresh extra fields, send
     * or cache the batch, then flush the file cache when every upload condition holds.
     */
    class TraceSenderThread extends Thread {

        private volatile boolean stopRequested = false;
        private String threadName = "trace_sender";

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(threadName);
            while (!stopRequested) {

                ArrayList<TracePoint> points = drainPendingPoints();
                // The extra fields are merged before sendTracePoints so the Record built in this
                // cycle carries the fresh values.
                if (reportExtraInfo) {
                    reportPowerInfo();
                    reportWeCarOnCreate();
                    reportAppState();
                }
                // 发送当前点，无网时缓存
                sendTracePoints(points);

                // 发送缓存
                if (NetworkUtils.isNetworkConnected(context) && mIsPushConnected
                        && trackReport.isAuthority2()) {
                    // The cache is flushed only under the same three conditions that let
                    // sendTracePoints push directly.
                    uploadCachedRecords();
                }
                // Thread.interrupted also clears the interrupt flag; the break skips the final
                // sleep once stop has been requested.
                if (stopRequested && Thread.interrupted()) {
                    break;
                }
                try {
                    // An interrupt during the sleep is caught here, and the loop condition then
                    // decides whether to continue.
                    Thread.sleep(sendIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * In-memory buffer of Base64 Records, capped at 300 entries; recordNonetPoint merges it into
     * the file every 30 additions.
     */
    private ArrayList<String> nonetPoints = new ArrayList<String>();
    private int nonetWriteCounter = 0;

    private ArrayList<TracePoint> drainPendingPoints() {
        // The copy and clear happen under the list's lock, so callbacks can keep adding while the
        // batch is sent without the lock held.
        ArrayList<TracePoint> temp = new ArrayList<>();
        synchronized (pendingPoints) {
            temp.addAll(pendingPoints);
            pendingPoints.clear();
        }
        return temp;
    }

    private String ensureSessionId() {
        // A new UUID is made when there is none or a wake-up was consumed. Resetting the last
        // coordinates and pointCount restarts since timing and the same-location check. Both
        // recordLocation and sendTracePoints call this; if the id changes between them, the staged
        // points no longer match and sendTracePoints abandons that batch.
        if (TextUtils.isEmpty(sessionid) || mWakeUpHelper.consumeWakeUp()) {
            sessionid = UUID.randomUUID().toString();
            lastLongitudeE5 = 0;
            lastLatitudeE5 = 0;
            pointCount = 0;
            TraceReportLog.debug(TAG, "sid=" + sessionid);
        }
        return sessionid;
    }

    private int getReportStatus() {
        int status = 0;
        // Example: right after construction, currentMode 2 and previousMode 1 give status 1; after
        // rememberMode both are 2 and later calls give status 2.
        if (currentMode == 2 && previousMode == 1) {
            status = 1;
        } else if (currentMode == 1 && previousMode == 2) {
            status = 3;
        } else if (currentMode == 2 && previousMode == 2) {
            status = 2;
        } else {
            status = 3;
        }
        return status;
    }

    private void rememberMode() {
        // Called right after the status is computed in sendTracePoints. previousMode is never set
        // back to 1 in this class, so status 1 comes only from the first sendTracePoints call.
        previousMode = currentMode;
    }

    /**
     * Holder class initialized on first access, giving lazy one-time creation without explicit
     * locking.
     */
    static class InstanceHolder {
        static final TraceRecorder instance = new TraceRecorder();
    }

    private class NaviStatusReceiver extends BroadcastReceiver {

        public NaviStatusReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // The broadcast's "type" extra chooses which flag the boolean "status" extra
                // updates; a missing status reads as false.
                String type = intent.getStringExtra("type");
                if ("navi".equals(type)) {
                    inNavi = intent.getBooleanExtra("status", false);
                    TraceReportLog.debug(TAG, "isInnavi:" + inNavi);
                } else if ("cruise".equals(type)) {
                    inCruise = intent.getBooleanExtra("status", false);
                    TraceReportLog.debug(TAG, "isInCruise:" + inCruise);
                } else if ("hideRecord".equals(type)) {
                    hideRecord = intent.getBooleanExtra("status", false);
                    TraceReportLog.debug(TAG, "hideRecord:" + hideRecord);
                    // Persisted so the hide setting survives restarts; startRecording reads it
                    // back.
                    prefs.edit().putBoolean("SP_HIDE_RECORD_STATUS", hideRecord).apply();
                }
                // Every broadcast, whatever its type, logs the current values of all three flags.
                Map<String, String> extraMap = new HashMap<String, String>();
                extraMap.put("isInnavi", String.valueOf(inNavi));
                extraMap.put("isInCruise", String.valueOf(inCruise));
                extraMap.put("hideRecord", String.valueOf(hideRecord));
                TraceReportLog.errorWithExtras(TAG, "NaviStatus", "TAES_TRACE_REPORT", extraMap, true);
            } catch (Throwable e) {
                // Any failure while handling a broadcast is caught so it cannot escape onReceive.
                e.printStackTrace();
            }

        }

    }

    private void reportWeCarOnCreate() {
        try {
            // Reopens the store if startRecording has not opened it yet.
            if (kv == null) {
                kv = MMKV.mmkvWithID("TraceReport", MMKV.MULTI_PROCESS_MODE);
                TraceReportLog.error(TAG, "setWeCarOnCreate kv == null. kv = " + kv);
            }
            if (kv != null) {
                // A missing key reads as 0. clearWeCarOnCreate resets the stored value after a
                // successful push, so a nonzero value is reported until a Record goes out.
                int weCarOnCreate = kv.decodeInt("weCarOnCreate");
                TraceReportLog.debug(TAG, "setWeCarOnCreate weCarOnCreate = " + weCarOnCreate);
                onCreateJson.put("weCarOnCreate", weCarOnCreate);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeExtData(onCreateJson);
    }

    /**
     * Runs only after a Record is handed to the push API.
     */
    private void clearWeCarOnCreate() {
        if (kv != null) {
            kv.encode("weCarOnCreate", 0);
        }
    }

    private void cacheRecord(byte[] bytes) {
        try {
            // NO_WRAP keeps each encoded Record on a single line, which the file cache relies on
            // because it stores one Record per line.
            String data = Base64.encodeToString(bytes, 0, bytes.length, Base64.NO_WRAP);
            recordNonetPoint(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records read back keep the cache flag they were stored with; only the upload time is
     * re-stamped before pushing.
     */
    private void uploadCachedRecords() {

        if (pushApi == null) {
            return;
        }
        try {
            // Reading the cache deletes the file, so each call consumes what was stored.
            ArrayList<String> nonet = readNonetPoints();
            for (int i = 0; i < nonet.size(); i++) {
                long nonce = traceConfig.getNonce();
                byte[] bytes = Base64.decode(nonet.get(i), Base64.NO_WRAP);

                //将bytes转换为builder
                ProtoMessage.Record.Builder builder = ProtoMessage.Record.newBuilder(ProtoMessage.Record.parseFrom(bytes));
                builder.setUploadTime(System.currentTimeMillis());
                TraceReportLog.debug(TAG, "convert: " + builder.build().toString());
                String encodeRecord = Base64.encodeToString(builder.build().toByteArray(), Base64.NO_WRAP);

                // Cached Records use the same message type 3 as direct pushes in sendTracePoints.
                pushApi.addMessage(encodeRecord, 3, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportAppState() {
        try {
            if (kv == null) {
                kv = MMKV.mmkvWithID("TraceReport", MMKV.MULTI_PROCESS_MODE);
                TraceReportLog.error(TAG, "setAppStateInfo kv == null. kv = " + kv);
            }
            if (kv != null) {
                // Reads the app-state string from MMKV each cycle and adds it to the extra data.
                String weCarAppStateInfo = kv.decodeString("weCarAppStateInfo");
                TraceReportLog.debug(TAG, "setAppStateInfo appStateInfo = " + weCarAppStateInfo);
                appStateJson.put("weCarAppStateInfo", weCarAppStateInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeExtData(appStateJson);
    }

    private void reportPowerInfo() {
        try {
            // powerJson is reused, so when getPowerInfo returns null the previous powerLevel,
            // estimatedMileage and powerPercentage stay in it.
            powerJson.put("powerType", TracePalHelper.getInstance().getPowerType());
            powerJson.put("power", TracePalHelper.getInstance().getFullBatteryLevel());
            PowerInfo powerInfo = TracePalHelper.getInstance().getPowerInfo();
            if (powerInfo != null) {
                powerJson.put("powerLevel", powerInfo.getPowerLevel());
                powerJson.put("estimatedMileage", powerInfo.getCurrentDrivingRange());
                powerJson.put("powerPercentage", powerInfo.getPercentageOfPowerRemaining());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mergeExtData(powerJson);
    }

    private ArrayList<String> readNonetPoints() {
        ArrayList<String> nonetPoints = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        try {
            // Both reader and writer use files/tencent/gps/gps.dat under the app's private files
            // directory.
            String gpsDir = context.getFilesDir().getAbsolutePath() + File.separator + "tencent" + "/gps";
            File gpsFile = new File(gpsDir + File.separator + "gps.dat");
            if (!gpsFile.getParentFile().exists()) {
                gpsFile.getParentFile().mkdirs();
            }
            // A missing file is created empty, so a first read returns an empty list.
            if (!gpsFile.exists()) {
                gpsFile.createNewFile();
            }
            bufferedReader = new BufferedReader(new FileReader(gpsFile.getAbsolutePath()));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                nonetPoints.add(line);
            }

            // The file is deleted only after every line has been read. If an OutOfMemoryError
            // interrupts the read, the file stays and the lines read so far are returned.
            if (gpsFile.exists() && gpsFile.isFile()) {
                gpsFile.delete();
            }
            return nonetPoints;
        } catch (Exception e) {
            TraceReportLog.debug(TAG, "readNonetGpsTracePoint", e);
            return nonetPoints;
        } catch (OutOfMemoryError error) {
            System.gc();
            TraceReportLog.debug(TAG, "readNonetGpsTracePoint", error);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return nonetPoints;
    }

    // 缓存到文件
    private void writeNonetPoints(ArrayList<String> points) {
        // Opening a FileWriter without append replaces the whole file. Each line is flushed as it
        // is written.
        TraceReportLog.debug(TAG, "Nonet writeNonetGpsTracePoint  noNetworkTracePoints size = " + points.size());
        BufferedWriter bufferedWriter = null;
        try {
            String gpsDir = context.getFilesDir() + File.separator + "tencent" + "/gps";
            File gpsFile = new File(gpsDir + File.separator + "gps.dat");
            if (!gpsFile.getParentFile().exists()) {
                gpsFile.getParentFile().mkdirs();
            }
            if (!gpsFile.exists()) {
                gpsFile.createNewFile();
            }
            bufferedWriter = new BufferedWriter(new FileWriter(gpsFile.getAbsolutePath()));
            for (String str : points) {
                bufferedWriter.write(str);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordNonetPoint(String point) {
        // Null input is rejected before it can enter the buffer.
        if (point == null) {
            TraceReportLog.error(TAG, "Nonet can't get location");
            return;
        }
        nonetPoints.add(point);
        // Keeps at most the newest 300 entries in memory.
        if (nonetPoints.size() > 300) {
            nonetPoints.remove(0);
        }
        TraceReportLog.debug(TAG, " Nonet readNonetGpsTracePoint  size = " + nonetPoints.size());
        nonetWriteCounter++;

        // Every 30th addition merges the file with the buffer. Example: 290 lines on file plus 30
        // buffered gives 320, the oldest 20 are dropped, and the newest 300 are written back.
        if (nonetWriteCounter == 30) {
            ArrayList<String> nonetLocal = readNonetPoints();
            nonetLocal.addAll(nonetPoints);
            if (nonetLocal.size() > 300) {
                int cnt = nonetLocal.size() - 300;
                for (int i = 0; i < cnt; i++) {
                    nonetLocal.remove(0);
                }
            }
            writeNonetPoints(nonetLocal);
            nonetWriteCounter = 0;
        }
    }

    private void recordLocation(LocationBean locationBean, int errorCode, String location) {
        // Fixes are dropped while recording is stopped, as well as null beans.
        if (!started.get()) {
            return;
        }
        if (locationBean == null) {
            TraceReportLog.error(TAG, "can't get location");
            return;
        }
        int status = getReportStatus();
        // Status 3 marks the end of a trace, and no point is staged then.
        if (3 == status) {
            TraceReportLog.debug(TAG, "cancel recordTracePoint, due to trace end");
            return;
        }
        TracePoint tracePoint = new TracePoint();
        // Negative speeds are clamped to 0 before they reach the point and the wake-up helper.
        float speed = locationBean.speed > 0 ? locationBean.speed : 0;
        tracePoint.speed = speed;
        if (mWakeUpHelper != null) {
            mWakeUpHelper.setSpeed(speed);
        }
        // The session id is obtained before the error check, so a failing fix can still start a
        // new session.
        tracePoint.sid = ensureSessionId();
        tracePoint.coorType = locationBean.type;
        tracePoint.latitude = locationBean.latitude;
        tracePoint.longitude = locationBean.longitude;
        tracePoint.altitude = locationBean.altitude;
        tracePoint.accuracy = locationBean.accuracy;
        tracePoint.bearing = locationBean.direction;
        tracePoint.satellitesNum = locationBean.satellitesNum;
        tracePoint.gpstime = locationBean.time;
        tracePoint.clienttime = System.currentTimeMillis();
        tracePoint.vdop = locationBean.vdop;
        tracePoint.hdop = locationBean.hdop;
        tracePoint.phonedir = (float) locationBean.phonedir;
        tracePoint.loctype = locationBean.loctype;
        tracePoint.fixmode = locationBean.fixmode;

        tracePoint.locationError = errorCode;
        tracePoint.locationReason = location;
        // A fix with a nonzero error code is built but never staged.
        if (errorCode != 0) {
            TraceReportLog.debug(TAG, "locationError =" + errorCode + " locationReason: " + location);
            return;
        }
        // since is measured from the first point of the session: 0 for it, and elapsed
        // milliseconds for the rest.
        if (pointCount == 0) {
            startElapsedTime = SystemClock.elapsedRealtime();
            tracePoint.since = 0;
        } else {
            tracePoint.since = SystemClock.elapsedRealtime() - startElapsedTime;
        }
        pointCount++;
        if (pointCount % 30 == 0) {
            TraceReportLog.debug(TAG, "recordTracePoint, count=" + pointCount + " point: " + tracePoint.toString());
        }
        synchronized (pendingPoints) {
            // 如果系统长时间休眠醒来，会有很多历史数据，这部分数据需要直接丢弃
            if (pendingPoints.size() > 0 && pendingPoints.get(pendingPoints.size() - 1) != null) {
                long gpsTimeDiff = tracePoint.clienttime - pendingPoints.get(pendingPoints.size() - 1).clienttime;
                if (gpsTimeDiff > 2 * 60 * 1000) {
                    TraceReportLog.error(TAG, "sleep clear list");
                    pendingPoints.clear();
                } else {
                    long gmtTimeDiff = tracePoint.gpstime - pendingPoints.get(pendingPoints.size() - 1).gpstime;
                    if (gmtTimeDiff > 2 * 60 * 1000) {
                        TraceReportLog.error(TAG, "sleep clear list");
                        pendingPoints.clear();
                    } else if (tracePoint.sid != null && !tracePoint.sid.equals(pendingPoints.get(pendingPoints.size() - 1).sid)) {
                        TraceReportLog.error(TAG, "sleep clear list");
                        pendingPoints.clear();
                    }
                }
            }
            // The new point is staged only if sampling accepts it; points cleared above are not
            // brought back.
            if (shouldRecordPoint(tracePoint)) {
                pendingPoints.add(tracePoint);
            }
        }
    }

    private boolean shouldSampleLocation(int longitudeE5, int latitudeE5, float speedMs) {
        boolean canRecord = false;
        double currentTime = System.currentTimeMillis();
        boolean isSameLocation = (lastLongitudeE5 == longitudeE5) && (lastLatitudeE5 == latitudeE5);
        // A point counts as stationary when its scaled coordinates match the last kept point or
        // its speed is below 0.5. Stationary points are kept at most once per 5000 ms and moving
        // points once per 1000 ms.
        if (isSameLocation || speedMs < 0.5) {
            if (currentTime - lastSameLocationTime > sameLocationIntervalMs) {
                lastSameLocationTime = currentTime;
                canRecord = true;
            } else if (currentTime - lastSameLocationTime < 0) {
                lastSameLocationTime = currentTime;
            }
        } else {
            if (currentTime - lastMovingTime > movingIntervalMs) {
                lastMovingTime = currentTime;
                canRecord = true;
            } else if (currentTime - lastMovingTime < 0) {
                lastMovingTime = currentTime;
            }
        }

        return canRecord;
    }

    private boolean shouldRecordPoint(TracePoint tracePoint) {
        if (tracePoint == null) {
            return false;
        }
        // Truncation to five decimals decides whether the location is the same: 116.3975123
        // becomes 11639751.
        int longitudeE5 = (int) (tracePoint.longitude * 100000);
        int latitudeE5 = (int) (tracePoint.latitude * 100000);

        if (shouldSampleLocation(longitudeE5, latitudeE5, tracePoint.speed)) {
            // The last coordinates advance only for kept points, so a slow drift still counts as
            // the same location until a point is kept.
            lastLongitudeE5 = longitudeE5;
            lastLatitudeE5 = latitudeE5;
            return true;
        }
        return false;
    }

    private ProtoMessage.ScenceInfo buildScenceInfo() {
        // Returns null unless a scene type was set and NaviTraceManager holds an extra-data
        // builder.
        if (ProtoMessage.SCENCETYPE.ST_UNKNOWN == NaviTraceManager.getInstance().sSceneType
                || (null == NaviTraceManager.getInstance().mExtraDataBuilder)) {
            return null;
        }
        ProtoMessage.ScenceInfo.Builder scenceInfo =
                ProtoMessage.ScenceInfo.newBuilder();
        scenceInfo.setScenceType(NaviTraceManager.getInstance().sSceneType);
        scenceInfo.setNavExtraData(NaviTraceManager.getInstance().mExtraDataBuilder.build());
        return scenceInfo.build();
    }

    private void sendTracePoints(List<TracePoint> points) {
        // The status is computed and the mode remembered on every call, even when the method then
        // returns early.
        int status = getReportStatus();
        rememberMode();
        if ((currentMode == 1)
                || traceConfig == null || TextUtils.isEmpty(traceConfig.getWeCarId())
                || (context == null)) {
            return;
        }
        String weCarId = traceConfig.getWeCarId();
        // Asks the location API to restart with the car id whenever it does not have one yet.
        if (locationApi != null && !locationApi.hasWecarId()) {
            TraceReportLog.debug(TAG, "restartWithWeCarId:" + weCarId);
            locationApi.restartWithWeCarId(weCarId);
        }

        TraceReportLog.debug(TAG, "sendTracePoint points.size :" + points.size());
        ProtoMessage.Record.Builder record = null;

        // An empty batch builds no Record, so nothing is sent or cached.
        if (!points.isEmpty()) {
            record = ProtoMessage.Record.newBuilder();
            record.setUpdateTime(System.currentTimeMillis());
            String sessionId = ensureSessionId();
            record.setSid(sessionId);
            // seqnum is incremented before the session check below, so an abandoned batch still
            // uses up a sequence id.
            record.setSeqId(++seqnum);
            record.setStatus(status);
            record.setMaxSpeed(maxSpeed);
            record.setMileage(mileage);
            record.setWecarId(weCarId);
            record.setAppPackageName(context.getPackageName());
            record.setAppVersionCode(appVersionCode);
            record.setAppVersionName(appVersionName);
            // With a user id, the persisted hideRecord setting applies; without one, the Record is
            // always hidden.
            if (traceConfig.getUserId() != null) {
                record.setUserid("" + traceConfig.getUserId());
                record.setHide(hideRecord);
            } else {
                // 匿名用户都设为隐藏轨迹
                record.setHide(true);
            }
            record.setCache(false);
            if (reportExtraInfo) {
                if (useMockTrace) {
                    // 有虚拟导航
                    if (mockDestInfo != null) {
                        record.setDestInfo(mockDestInfo);
                    }
                } else {
                    if (destInfo != null) {
                        record.setDestInfo(destInfo);
                    }
                    ProtoMessage.ScenceInfo scenceInfo = buildScenceInfo();
                    if (null != scenceInfo) {
                        record.setScenceInfo(scenceInfo);
                    }
                }
                // Serialized under _lock so listener updates cannot interleave with toString.
                synchronized (_lock) {
                    record.setSceneExtData(extDataJson.toString());
                }
            } else {
                TraceReportLog.debug(TAG, "report extrainfo = false");
            }
            String channel = TAESPalHelper.getInstance().getChannelString();
            // A null channel is sent as an empty string.
            record.setChannel(channel == null ? "" : channel);
            for (int i = 0; i < points.size(); i++) {
                TracePoint point = points.get(i);
                // A single point with an empty or different session id abandons the whole batch,
                // without caching it.
                if (TextUtils.isEmpty(point.sid) || !point.sid.equals(sessionId)) {
                    TraceReportLog.debug(TAG, "different sid in one list. quit sending");
                    return;
                }
                record.addLocation(buildLocation(point));
            }
        }

        if (record != null) {
            long record_nonce = traceConfig.getNonce();
            boolean isNetWorkAvailable = NetworkUtils.isNetworkConnected(context);
            boolean needReport = trackReport.isAuthority2();
            String logDetail = ", send locations[" + record.build().toString() + "]";
            if (--nonet_count <= 0) {
                nonet_count = 4;
            }
            reportTimes++;
            // Every 24th Record is logged at error level; the rest go to the debug log.
            if (reportTimes % 24 == 0) {
                boolean needSyncUp = false;
                if (reportTimes % 12 == 0) {
                    needSyncUp = true;
                }
                TraceReportLog.error(TAG, "sendTracePoint isNetWorkAvailable:" + isNetWorkAvailable + ", mIsPushConnected:" + mIsPushConnected + ", isNeedReport:" + needReport + " sid = " + sessionid + " nonce = " + record_nonce + logDetail, "TAES_TRACE_REPORT", needSyncUp);
            } else {
                TraceReportLog.debug(TAG, "sendTracePoint isNetWorkAvailable:" + isNetWorkAvailable + ", mIsPushConnected:" + mIsPushConnected + ", isNeedReport:" + needReport + " sid = " + sessionid + " nonce = " + record_nonce +  logDetail);
            }

            // Without network, push connection or reporting authority, the Record is marked as
            // cached and written to the offline store instead.
            if (!isNetWorkAvailable || !mIsPushConnected || !needReport) {
                record.setCache(true);
                cacheRecord(record.build().toByteArray());
            } else if (pushApi != null) {
                long uploadTime = System.currentTimeMillis();
                record.setUploadTime(uploadTime);
                TraceReportLog.debug(TAG, "uploadTime: " + uploadTime);
                String encodeRecord = Base64.encodeToString(record.build().toByteArray(), Base64.NO_WRAP);

                pushApi.addMessage(encodeRecord, 3, null);
                // The onCreate marker is reset only after a direct push.
                clearWeCarOnCreate();
            }
        }
    }

    private ProtoMessage.Location buildLocation(TracePoint tracePoint) {

        ProtoMessage.Location.Builder location = ProtoMessage.Location.newBuilder();
        location.setCoorType(tracePoint.coorType);
        location.setLatitude(tracePoint.latitude);
        location.setLongitude(tracePoint.longitude);
        location.setAltitude(tracePoint.altitude);
        location.setSpeed(tracePoint.speed);
        location.setBearing(tracePoint.bearing);
        location.setAccuracy(tracePoint.accuracy);
        location.setSataliteNum(tracePoint.satellitesNum);
        location.setCmt(tracePoint.clienttime);
        location.setGmt(tracePoint.gpstime);
        location.setSince(tracePoint.since);

        location.setVdop(tracePoint.vdop);
        location.setHdop(tracePoint.hdop);
        location.setPhonedir(tracePoint.phonedir);
        location.setLoctype(tracePoint.loctype);
        location.setFixmode(tracePoint.fixmode);

        // 定位异常信息
        location.setLocationError(tracePoint.locationError);
        location.setLocationCallbackError(tracePoint.locationReason);
        // Status 1 for cruise takes priority over 2 for navigation; 0 means neither flag is set.
        if (inCruise) {
            location.setStatus(1);  //巡航
        } else if (inNavi) {
            location.setStatus(2);  //导航
        } else {
            location.setStatus(0);
        }

        return location.build();
    }

    /**
     * Feeds a fix with error code 0, bypassing the mock-mode check applied to real location
     * callbacks.
     */
    public void handleLocation(LocationBean locationBean) {
        if (locationBean == null) {
            return;
        }
        recordLocation(locationBean, 0, "OK");
    }

    public void setMockDestInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            mockDestInfo = null;
            return;
        }
        TraceReportLog.debug(TAG, "setMockDestInfo dest = " + jsonObject.toString());
        ProtoMessage.DestInfo.Builder destInfoBuilder = ProtoMessage.DestInfo.newBuilder();
        // optDouble yields NaN for a missing key, and optString yields an empty string.
        destInfoBuilder.setDestLat(jsonObject.optDouble("destLat"));
        destInfoBuilder.setDestLon(jsonObject.optDouble("destLon"));
        destInfoBuilder.setPOIId(jsonObject.optString("destPoiId"));
        mockDestInfo = destInfoBuilder.build();
    }

    public void setUseMockTrace(boolean use) {
        TraceReportLog.debug(TAG, "setUseMockTrace useMockTrace = " + use);
        // Read by the location listener and by sendTracePoints; the field is volatile, so the
        // sender thread sees the change on its next cycle.
        useMockTrace = use;
    }

    /**
     * Removes the given keys under _lock; keys that are absent are skipped.
     */
    public void removeExtData(String... keys) {
        synchronized (_lock) {

            for (String key : keys
            ) {
                if (extDataJson.has(key)) {
                    extDataJson.remove(key);
                }
            }
            TraceReportLog.debug(TAG, "removeExtData mExtDataJson = " + extDataJson);
        }
    }
}
