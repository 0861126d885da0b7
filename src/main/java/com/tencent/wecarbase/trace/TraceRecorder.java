/*
 * Records vehicle position samples into a shared list and periodically uploads them as protobuf
 * Record messages over MQTT, storing them as Base64 lines in a private file when no network is
 * available. start() must run first: it stores the context and user info, starts the location
 * manager, registers a broadcast receiver for navigation, cruise and hide-record flags, and hooks
 * up fuel data. startTrace() then attaches a location listener that feeds recordLocation(), which
 * thins samples by position and time. It also launches a sender thread that drains the list,
 * builds and sends one Record per pass, and replays cached offline records. stop() tears these
 * pieces down.
 */
package com.tencent.wecarbase.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.wecarbase.carinfo.CarInfoManager;
import com.tencent.wecarbase.carinfo.FuelListener;
import com.tencent.wecarbase.carinfo.fuel.FuelManager;
import com.tencent.wecarbase.carinfo.model.FuelModel;
import com.tencent.wecarbase.cloud.mqtt.MqttSender;
import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.common.concurrent.TaskExecutor;
import com.tencent.wecarbase.common.user.WCUserInfo;
import com.tencent.wecarbase.config.CloudConfig;
import com.tencent.wecarbase.model.CloudMessage;
import com.tencent.wecarbase.protomsg.ProtoMessage;
import com.tencent.wecarbase.trace.location.LocationState;
import com.tencent.wecarbase.trace.location.WBTNLocation;
import com.tencent.wecarbase.trace.navitrace.NaviTraceManager;
import com.tencent.wecarbase.trace.navitrace.NaviTraceState;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A singleton whose fields are touched from the location callback, the sender thread and the
 * broadcast receiver. tracePoints and noNetworkPoints are guarded by their own monitors; the other
 * fields are not synchronized.
 */
public class TraceRecorder {
    private static final String TAG = "TraceRecorder";

    private volatile int pointInterval = CloudConfig.getRecordInterval();


    /**
     * Epoch-millisecond times, held as doubles, of the last point accepted by the still branch and
     * the moving branch of shouldRecordPoint; each branch throttles on its own.
     */
    private volatile double lastSameLocationTime = 0, lastChangedLocationTime = 0;


    /**
     * status and lastStatus feed currentStatus(), which maps the pair to the status sent with each
     * record.
     */
    private int status = 2;

    private int lastStatus = 1; // 上次的状态。

    /**
     * Last accepted coordinates, scaled by 100000 and truncated, so two points match when they
     * agree to the fifth decimal place. getSessionId resets them to 0 when it starts a session.
     */
    long lastLongitudeE5 = 0, lastLatitudeE5 = 0;

    /**
     * Incremented before each Record is filled, so the first record carries 1; it is not reset
     * when the session id changes.
     */
    private long seqId = 0;

    /**
     * Points accepted by recordLocation and drained by the sender thread; every access is under
     * synchronized(tracePoints).
     */
    private ArrayList<TracePoint> tracePoints = new ArrayList<TracePoint>();

    /**
     * Guards start(), so repeated calls do nothing until stop() clears it; recording does the same
     * for startTrace().
     */
    private AtomicBoolean started = new AtomicBoolean(false);  // 启动。

    private AtomicBoolean recording = new AtomicBoolean(false); // 是否录制中。

    private TraceSenderThread senderThread;

    private TraceLocationManager locationManager;

    private SharedPreferences prefs;

    /**
     * In-memory window of Base64-encoded offline records, capped at maxNoNetPoints by dropping the
     * oldest entry.
     */
    private ArrayList<String> noNetworkPoints = new ArrayList<>();  // 无网络轨迹缓存记录.

    /**
     * Counts offline records added since the last file flush; every noNetFlushCount additions, the
     * window is merged into the file.
     */
    private int noNetSaveCount = 0;

    private final int maxNoNetPoints = 300;

    private final int noNetFlushCount = 30;

    private CarInfoManager carInfoManager;
    private FuelManager fuelManager;

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance() call, and the JVM
     * makes that initialisation thread-safe.
     */
    static class TraceRecorderHolder {
        static final TraceRecorder INSTANCE = new TraceRecorder();
    }

    private TraceRecorder() {
    }

    public static TraceRecorder getInstance() {
        return TraceRecorderHolder.INSTANCE;
    }

    private Context context;

    /**
     * Only the first call after construction or stop() takes effect; later calls return without
     * replacing context or userInfo. userInfo must be non-null because its id is read at once. The
     * hide flag is restored from shared preferences, so it survives a process restart.
     */
    public void start(Context context, WCUserInfo userInfo) {
        if (started.compareAndSet(false, true)) {
            this.context = context;
            this.userInfo = userInfo;
            status = 2;
            locationManager = TraceLocationManager.getInstance();
            locationManager.start(context, userInfo.getWecarId());
            //监听导航状态
            IntentFilter filter = new IntentFilter("com.tencent.wecarnavi.navi.state");
            // stop() nulls the receiver after unregistering it, so a later start() builds a fresh
            // one.
            if (null == naviStatusReceiver) {
                naviStatusReceiver = new NaviStatusReceiver();
            }
            context.registerReceiver(naviStatusReceiver, filter);

            prefs = context.getSharedPreferences("SP_RECORD_TRACE", Context.MODE_PRIVATE);
            hideRecord = prefs.getBoolean("SP_HIDE_RECORD_STATUS", false);

            carInfoManager = CarInfoManager.getInstance();
            carInfoManager.init(context);
            carInfoManager.registerListener(fuelListener);

            fuelManager = new FuelManager(context);
            fuelManager.start();
        }
    }

    private String sessionId;

    /**
     * Creates a random UUID session id lazily and replaces it whenever TripDetector reports a new
     * trip. Resetting the last coordinates makes the first point of a new session compare as
     * moved, unless it sits exactly at 0,0. Both recordLocation and uploadTracePoints call this,
     * so either one can roll the session.
     */
    private String getSessionId() {
        if (TextUtils.isEmpty(sessionId) || TripDetector.getInstance().isNewTrip()) {  // 需要新会话时，用新的sessionId.
            sessionId = UUID.randomUUID().toString();
            lastLongitudeE5 = 0;
            lastLatitudeE5 = 0;
            LogUtils.ff(TAG, "sid=" + sessionId);
        }
        return sessionId;
    }

    /**
     * Does nothing while already recording. The listener routes each location update from
     * TraceLocationManager into recordLocation, on whatever thread the manager calls back on.
     */
    public void startTrace() {
        if (recording.compareAndSet(false, true)) {
            LogUtils.d(TAG, "start ");
            NaviTraceManager.getInstance().start();
            // 设置接收轨迹回调
            ensureSenderThread();
            TraceLocationManager.getInstance().setLocationListener(new TraceLocationManager.TraceLocationListener() {
                @Override
                public void onLocationChanged(WBTNLocation location) {
                    recordLocation(location);
                }
            });
        }
    }

    /**
     * Creates a new TraceSenderThread and hands it to TaskExecutor when none is held, or when the
     * held one is interrupted or not alive.
     */
    private void ensureSenderThread() {
        if (senderThread == null || senderThread.isInterrupted() || !senderThread.isAlive()) {
            senderThread = new TraceSenderThread();
            TaskExecutor.getInstance().execute(senderThread);
        }
    }

    /**
     * Clears both flags so start() and startTrace() can run again. The sender loop is asked to
     * stop and is interrupted to cut its sleep short, and the location listener is removed. If
     * unregistering throws, the exception is logged and the receiver reference is kept.
     */
    public void stop() {
        recording.set(false);
        started.set(false);
        if (senderThread != null) {
            senderThread.requestStop();
            senderThread.interrupt();
            senderThread = null;
        }
        if (locationManager != null) {
            locationManager.stop();
            locationManager.setLocationListener(null);
        }
        NaviTraceManager.getInstance().stop();
        if (context != null && naviStatusReceiver != null) {
            try {
                context.unregisterReceiver(naviStatusReceiver);
                naviStatusReceiver = null;
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Restarts location collection under a new id, using the context stored by start(); that
     * context is null if start() has not run.
     */
    public void restartWithWeCarId(String wecarId) {
        TraceLocationManager.getInstance().restart(context, wecarId);
    }

    public void restartWithWeCarIdAndSid(String wecarId, String sid) {
        TraceLocationManager.getInstance().restart(context, wecarId);
    }

    // 写入无网络轨迹数据
    private void writeNonetPoints(ArrayList<String> noNetworkTracePoints) {
        // Overwrites gps.dat under the app's private files directory, one Base64 record per line,
        // creating the directory and file first. FileWriter without append truncates the file, so
        // callers pass the full merged list. Exceptions are swallowed, and the stream is closed in
        // finally.
        LogUtils.d(TAG, "Nonet writeNonetGpsTracePoint  noNetworkTracePoints size = " + noNetworkTracePoints.size());
        BufferedWriter out = null;
        try {
            String gpsDirName = (context.getFilesDir().getAbsolutePath())
                    + File.separator + "tencent/gps";
            String fileFullName = gpsDirName + File.separator + "gps.dat";
            File fileObj = new File(fileFullName);

            if (!fileObj.getParentFile().exists()) {
                fileObj.getParentFile().mkdirs();
            }

            if (!fileObj.exists()) {
                fileObj.createNewFile();
            }

            out = new BufferedWriter(new FileWriter(fileObj
                    .getAbsolutePath()));

            for (String point : noNetworkTracePoints) {
                out.write(point);
                out.newLine();
                out.flush();
            }
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 读取无网络轨迹数据
    private ArrayList<String> readNonetPoints() {
        // Reads every line of gps.dat into a list and then deletes the file, so each call consumes
        // the cache; the lines survive only if the caller writes them back or sends them. A
        // missing file is created empty and yields an empty list. On OutOfMemoryError, the lines
        // read so far are returned and the file is left in place.
        ArrayList<String> noNetworkTracePoints = new ArrayList<String>();
        BufferedReader in = null;
        try {
            String gpsDirName = (context.getFilesDir().getAbsolutePath())
                    + File.separator + "tencent/gps";
            String fileFullName = gpsDirName + File.separator + "gps.dat";
            File fileObj = new File(fileFullName);

            if (!fileObj.getParentFile().exists()) {
                fileObj.getParentFile().mkdirs();
            }

            if (!fileObj.exists()) {
                fileObj.createNewFile();
            }

            in = new BufferedReader(new FileReader(fileObj
                    .getAbsolutePath()));
            String point;
            while (true) {
                point = in.readLine();

                if (null == point) {
                    break;
                }
                noNetworkTracePoints.add(point);
            }

            if (fileObj.exists() && fileObj.isFile()) {
                fileObj.delete();
            }

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            System.gc();
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return noNetworkTracePoints;
    }

    // 记录无网络轨迹数据
    private void addNonetPoint(String location) {
        // Adds one record to the memory window. On every 30th call, it merges the file contents
        // (read first) with the window, trims the oldest entries and rewrites the file. Example:
        // 290 file lines plus 30 window entries make 320, so the first 20 (the file's oldest) are
        // removed and 300 are written. Because readNonetPoints deleted the file, this rewrite
        // recreates it.
        if (location == null) {
            LogUtils.d(TAG, "Nonet can't get location");
            return;
        }

        synchronized (noNetworkPoints) {
            noNetworkPoints.add(location);
            // Example: with 300 entries held, adding the 301st removes index 0, so the size stays
            // at 300.
            if (noNetworkPoints.size() > maxNoNetPoints) {
                noNetworkPoints.remove(0);
            }

            LogUtils.d(TAG, " Nonet readNonetGpsTracePoint  size = " + noNetworkPoints.size());
        }

        // Updated outside the lock; this method is reached only through cacheRecord from
        // uploadTracePoints on the sender thread.
        ++noNetSaveCount;
        if (noNetSaveCount == noNetFlushCount) { // 额外写入文件.
            ArrayList<String> novaPoints = readNonetPoints();
            novaPoints.addAll(noNetworkPoints);
            if (novaPoints.size() > maxNoNetPoints) {
                int excess = novaPoints.size() - maxNoNetPoints;
                for (int i = 0; i < excess; ++i) {
                    novaPoints.remove(0);
                }
            }
            writeNonetPoints(novaPoints);
            noNetSaveCount = 0;
        }
    }

    // 发送无网络轨迹数据
    private void sendNonetPoints() {
        // Runs on every sender pass, whatever the network state. Reading consumes the file; each
        // line is Base64-decoded back into serialized Record bytes and sent as message type 3 with
        // a fresh nonce from userInfo.
        try {
            // 发送无网络轨迹点.
            ArrayList<String> novaPoints = readNonetPoints();
            for (int i = 0; i < novaPoints.size(); ++i) {
                long nonce = userInfo.getNonce();
                // sendLogCount is counted down in uploadTracePoints, so this log appears only on
                // passes where that countdown sits at 60.
                if (sendLogCount == 60) {
                    LogUtils.d(TAG, "sendTracePoint Nonet add sid = " + sessionId + " nonce = " + nonce);
                }
                CloudMessage cloudMessage = CloudMessage.createMessage(3, Base64.decode(novaPoints.get(i), Base64.NO_WRAP), nonce);
                MqttSender.getInstance().send(cloudMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录无网络轨迹点
    private void cacheRecord(byte[] location) {
            // NO_WRAP keeps each encoded record on one line, so the line-based file format reads
            // it back whole.
            try {
                String base64Record = Base64.encodeToString(location, 0, location.length, Base64.NO_WRAP);
                LogUtils.d(TAG, " sendTracePoint Nonet record   =  " + location.length);
                addNonetPoint(base64Record);
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    /**
     * Builds a TracePoint from the fix, clears the buffer if the new point does not continue it,
     * and keeps the point only if shouldRecordPoint accepts it. It returns early when
     * currentStatus() yields 3. The session id fetched here can start a new session.
     */
    private void recordLocation(WBTNLocation loc) {
        if (loc == null) {
            LogUtils.d(TAG, "can't get location");
            return;
        }

        if (3 == currentStatus()) {
            LogUtils.d(TAG, "cancel recordTracePoint, due to trace end");
            return;
        }


        TracePoint point = new TracePoint();

        // Negative speeds are clamped to 0 before TripDetector and the threshold logic see them.
        point.speed = loc.speed > 0 ? loc.speed : 0;  // 防止负值。
        TripDetector.getInstance().updateSpeed(point.speed);
        point.sid = getSessionId();
        point.coorType = loc.coorType;
        point.latitude = loc.latitude;
        point.longitude = loc.longitude;
        point.altitude = loc.altitude;
        point.accuracy = loc.accuracy;
        point.bearing = loc.bearing;
        point.satellitesNum = loc.satellitesNum;
        // GPS time is shifted by the configured offset; the shifted value is used by the
        // two-minute gap check below and sent as the gmt field.
        point.gpsTime = loc.time + ConfigManager.getInstance().getConfig().getGpstimeOffset();
        point.clientTime = System.currentTimeMillis();
        point.vdop = loc.vdop;
        point.hdop = loc.hdop;
        point.phonedir = loc.phonedir;
        point.loctype = loc.loctype;
        point.fixmode = loc.fixmode;

        // Logs one point in every 30 to limit log volume.
        ++pointLogCount;
        if (pointLogCount == 30) {
            LogUtils.d(TAG, "recordTracePoint, point: " + point.toString());
            pointLogCount = 0;
        }

        synchronized (tracePoints) {
            // The buffer is cleared before adding when the new point is more than 120000 ms after
            // the last buffered one by client clock or by GPS clock, or carries a different
            // session id. Example: last clientTime 1000 and new clientTime 125000 give a
            // difference of 124000, which exceeds 120000, so the buffer is cleared. This keeps
            // each drained batch within one session, which uploadTracePoints needs.
            if (tracePoints != null && tracePoints.size() > 0 && null != tracePoints.get(tracePoints.size() - 1)) {
                if ((point.clientTime - tracePoints.get(tracePoints.size() - 1).clientTime) > 2 * 60 * 1000
                        || (point.gpsTime - tracePoints.get(tracePoints.size() - 1).gpsTime) > 2 * 60 * 1000
                        || ((null == point.sid) ? false : (!point.sid.equals(tracePoints.get(tracePoints.size() - 1).sid)))) {
                    LogUtils.e(TAG, "sleep clear list");
                    tracePoints.clear();  // 刷list.
                }
            }

            if (shouldRecordPoint(point)) {
                tracePoints.add(point);
            }
        }

    }

    /**
     * Truncates to E5 integers, for example 116.397128 becomes 11639712. The last coordinates are
     * updated only when the point is accepted, so rejected points never shift the reference.
     */
    private boolean shouldRecordPoint(TracePoint point) {
        if (point != null) {
            int longitudeE5 = (int) (point.longitude * 100000d);
            int latitudeE5 = (int) (point.latitude * 100000d);

            boolean exactNew = shouldRecordPoint(longitudeE5, latitudeE5, point.speed);
            if (exactNew) {
                lastLongitudeE5 = longitudeE5;
                lastLatitudeE5 = latitudeE5;
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the still branch when the position matches the last accepted one or speed is below
     * 0.5, and the moving branch otherwise. Each branch accepts once its own CloudConfig interval
     * has passed since its last acceptance. If the clock went backwards, the timestamp is reset to
     * now without accepting. Example: a still interval of 10000 with the last still point at 50000
     * rejects at 58000 and accepts at 61000.
     */
    private boolean shouldRecordPoint(int longitudeE5, int latitudeE5, float speed) {
        double tickMillis = System.currentTimeMillis();
        boolean exactSame = lastLongitudeE5 == longitudeE5 && lastLatitudeE5 == latitudeE5;
        if (exactSame || speed < 0.5) {
            if (tickMillis - lastSameLocationTime > CloudConfig.getStillInterval()) {
                lastSameLocationTime = tickMillis;
                return true;
            } else if (tickMillis - lastSameLocationTime < 0) {
                lastSameLocationTime = tickMillis;
            }
        } else {
            if (tickMillis - lastChangedLocationTime > CloudConfig.getMovingInterval()) {
                lastChangedLocationTime = tickMillis;
                return true;
            } else if (tickMillis - lastChangedLocationTime < 0) {
                lastChangedLocationTime = tickMillis;
            }
        }
        return false;
    }

    private WCUserInfo userInfo;

    /**
     * Reads the record status before updateLastStatus copies status into lastStatus, so a
     * transition value is reported once. It returns when the status field is 1 or when user data
     * or context is missing, and restarts location collection if LocationState reports it stopped.
     * It then builds one Record from the batch and sends it online, or caches it when there is no
     * network.
     */
    private void uploadTracePoints(List<TracePoint> points) {
        int status = currentStatus();
        updateLastStatus();

        // 需要根据不同状态处理，包含trace start、trace、trace end.
        if (this.status == 1) {
            return;
        }

        if (this.userInfo == null || TextUtils.isEmpty(this.userInfo.getWecarId()) || context == null) {
            return;
        }

        String wecarId = this.userInfo.getWecarId();

        if(!LocationState.getInstance().isRunning()){
            LogUtils.e(TAG, "restartWithWeCarId:"+wecarId);
            TraceLocationManager.getInstance().restart(context,wecarId);
        }

        ProtoMessage.Record.Builder r = null;
        if (points != null && !points.isEmpty()) {

            r = ProtoMessage.Record.newBuilder();
            r.setUpdateTime(System.currentTimeMillis());

            String s = getSessionId();
            r.setSid(s);
            // Advanced whenever a non-empty batch starts a Record, even if the batch is later
            // abandoned because of a mismatched sid.
            r.setSeqId(++seqId); // 从1开始。
            r.setStatus(status);

            r.setMaxSpeed(maxSpeed);
            r.setMileage(mileage);

            r.setWecarId(wecarId);
            if (fuelManager.getCarData() != null && fuelManager.getCarData().getFuelModel() != null) {
                r.setOil(fuelManager.getCarData().getFuelModel().getMRemainFuel());
            }

            // Without a user id, the record is always hidden; otherwise it follows the hideRecord
            // flag.
            if (userInfo.getUserId() != null) {
                r.setUserid("" + userInfo.getUserId());
                r.setHide(hideRecord);
            } else {
                r.setHide(true);  //如果没有登陆，也不显示记录。
            }

            r.setCache(false); // 在线消息

            ProtoMessage.DestInfo destInfo = buildDestInfo();
            if (destInfo != null) {
                r.setDestInfo(destInfo);
            }
            ProtoMessage.ScenceInfo scenceInfo = buildScenceInfo();
            if (scenceInfo != null) {
                r.setScenceInfo(scenceInfo);
            }
            String channel = ConfigManager.getInstance().getConfig().getGlobalAPPChannel();

            if (channel == null) {
                channel = "";
            }
            r.setChannel(channel);
            for (int i = 0; i < points.size(); ++i) {
                TracePoint point = points.get(i);
                // A single point with an empty or different sid drops the whole batch, and nothing
                // is sent or cached.
                if (!TextUtils.isEmpty(point.sid) && point.sid.equals(s)) { // sid  一致
                    r.addLocation(toLocationProto(point));
                } else {
                    LogUtils.ff(TAG, "different sid in one list. quit sending");
                    return;
                }
            }
        }
        if (null == r) {
            return;
        }

        long nonce = userInfo.getNonce();
        boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(context);
        // sendLogCount counts down once per built record and wraps back to 60, so the full record
        // is logged on the first upload and then every 60th.
        if (sendLogCount == 60) {
            LogUtils.ff(TAG,
                    "sendTracePoint add isNetWorkAvailable=" + isNetWorkAvailable + " nonce = " + nonce + ", send locations["
                            + r.build().toString() + "]");
        }
        sendLogCount--;
        if (sendLogCount <= 0) {
            sendLogCount = 60;
        }
        // The cache flag is set before serialising, so bytes replayed later by sendNonetPoints
        // mark the record as offline.
        if (!isNetWorkAvailable) { // 无网络。
            r.setCache(true); // 离线消息.
            cacheRecord(r.build().toByteArray());
        } else {
            CloudMessage cloudMessage = CloudMessage.createMessage(3, r.build().toByteArray(), nonce);
            MqttSender.getInstance().send(cloudMessage);
        }
    }

    private int pointLogCount = 0;

    private ProtoMessage.DestInfo buildDestInfo() {
        ProtoMessage.DestInfo.Builder builder = NaviTraceManager.getInstance().getDestInfoBuilder();
        if (null == builder) {
            return null;
        }
        return builder.build();
    }

    /**
     * 构造场景描述。
     *
     * @return 如果有正在进行的场景，如导航等，则返回相应的扩展信息，如目的地等;
     * 否则返回 null
     */
    private ProtoMessage.ScenceInfo buildScenceInfo() {
        if (ProtoMessage.SCENCETYPE.ST_UNKNOWN != NaviTraceState.scenceType
                && null != NaviTraceState.getInstance().navExtraData) {
            ProtoMessage.ScenceInfo.Builder builder = ProtoMessage.ScenceInfo.newBuilder();
            builder.setScenceType(NaviTraceState.getInstance().scenceType);
            builder.setNavExtraData(NaviTraceState.getInstance().navExtraData.build());
            return builder.build();
        }
        return null;
    }

    private int sendLogCount = 60;

    private long mileage;
    private float maxSpeed;

    private void updateLastStatus() {
        lastStatus = status;
    }

    /**
     * Maps the status pair to the record status: status 2 after 1 gives 1, status 2 after 2 gives
     * 2, and every other pair (1 after 2, 1 after 1) gives 3.
     */
    private int currentStatus() {
        int returnStatus = 3;
        if (status == 2 && lastStatus == 1) {
            returnStatus = 1;
        } else if (status == 1 && lastStatus == 2) {
            returnStatus = 3;
        } else if (status == 2 && lastStatus == 2) {
            returnStatus = 2;
        }
        return returnStatus;
    }

    private ProtoMessage.Location toLocationProto(TracePoint tp) {
        ProtoMessage.Location.Builder builder = ProtoMessage.Location.newBuilder();
        builder.setCoorType(tp.coorType);
        builder.setLatitude(tp.latitude);
        builder.setLongitude(tp.longitude);
        builder.setAltitude(tp.altitude);
        builder.setSpeed(tp.speed);
        builder.setBearing(tp.bearing);
        builder.setAccuracy(tp.accuracy);
        builder.setSataliteNum(tp.satellitesNum);
        builder.setCmt(tp.clientTime);
        builder.setGmt(tp.gpsTime);
        builder.setVdop(tp.vdop);
        builder.setHdop(tp.hdop);
        builder.setPhonedir(tp.phonedir);
        builder.setLoctype(tp.loctype);
        builder.setFixmode(tp.fixmode);

        int status = 0;

        // Cruise takes precedence: when both flags are true, the point status is 1; with neither,
        // it is 0.
        if (inCruise) {
            status = 1;
        } else if (inNavi) {
            status = 2;
        }

        builder.setStatus(status);

        return builder.build();
    }

    /**
     * Copies and clears the buffer under the lock, so recordLocation can keep adding while the
     * upload works on the copy.
     */
    private ArrayList<TracePoint> drainTracePoints() {
        ArrayList<TracePoint> returnList = new ArrayList<TracePoint>();
        synchronized (tracePoints) {
            returnList.addAll(tracePoints);
            tracePoints.clear();
        }
        return returnList;
    }

    /**
     * Each pass drains the buffer, uploads a record, replays the offline cache and then sleeps for
     * the configured send interval. requestStop sets a volatile flag checked at the top of the
     * loop. An interrupt during sleep is caught, and the loop then rechecks the flag;
     * interrupted() also clears the thread's interrupt status.
     */
    class TraceSenderThread extends Thread {
        private volatile boolean stopRequested = false;
        private String threadName = "trace_sender";

        public void requestStop() {
            this.stopRequested = true;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(threadName);
            while (!stopRequested) {
                List<TracePoint> points = drainTracePoints();
                uploadTracePoints(points);
                sendNonetPoints();
                if (stopRequested && interrupted()) {
                    break;
                }
                try {
                    Thread.sleep(CloudConfig.getSendInterval());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean inNavi;
    private boolean inCruise;
    private boolean hideRecord;
    private NaviStatusReceiver naviStatusReceiver;

    /**
     * 监听导航状态
     */
    private class NaviStatusReceiver extends BroadcastReceiver {
        /**
         * Each broadcast carries a type and a boolean status extra. The navi and cruise flags set
         * the per-point status in toLocationProto. hideRecord is also persisted, and apply()
         * writes it asynchronously. These fields are written here and read on the sender thread
         * without synchronization.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String type = intent.getStringExtra("type");
                LogUtils.d(TAG, "type:" + type);
                if ("navi".equals(type)) {
                    inNavi = intent.getBooleanExtra("status", false);
                    LogUtils.d(TAG, "isInnavi:" + inNavi);
                } else if ("cruise".equals(type)) {
                    inCruise = intent.getBooleanExtra("status", false);
                    LogUtils.d(TAG, "isInCruise:" + inCruise);
                } else if ("hideRecord".equals(type)) {
                    hideRecord = intent.getBooleanExtra("status", false);
                    LogUtils.d(TAG, "hideRecord:" + hideRecord);
                    prefs.edit().putBoolean("SP_HIDE_RECORD_STATUS", hideRecord).apply();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards car mileage and fuel updates to fuelManager, whose car data supplies the oil value
     * in each Record; updates that arrive before fuelManager exists are dropped.
     */
    private FuelListener fuelListener = new FuelListener() {
        @Override
        public void onEnduranceMileageChanged(int remainMile) {
            super.onEnduranceMileageChanged(remainMile);
            if (fuelManager != null) {
                LogUtils.d(TAG, "endurance mileage = " + remainMile);
                fuelManager.updateEnduranceMileage(remainMile);
            }
        }

        @Override
        public void onTotalMileageChanged(long mileage) {
            super.onTotalMileageChanged(mileage);
            if (fuelManager != null) {
                LogUtils.d(TAG, "total mileage = " + mileage);
                // The long total mileage is narrowed to int before it is passed on.
                fuelManager.updateTotalMileage((int) mileage);
            }
        }

        @Override
        public void onFuelChanged(FuelModel fuelModel) {
            super.onFuelChanged(fuelModel);
            if (fuelManager != null) {
                LogUtils.d(TAG, (null == fuelModel) ? "FuelModel is NULL" : fuelModel.toString());
                fuelManager.updateFuel(fuelModel);
            }
        }
    };
}
