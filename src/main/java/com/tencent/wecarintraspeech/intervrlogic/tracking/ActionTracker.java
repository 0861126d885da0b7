/*
 * Collects analytics events and reports them through the Beacon SDK, adding shared fields to each
 * one. An event is reported at once only when ContextInfoContainer2 has both a channel id and a
 * wecar id. Otherwise it is queued, and a delayed message on the worker thread's handler retries
 * every ten seconds until both ids exist, then drains the queue in arrival order. start must run
 * before an event is buffered, because scheduling uses the handler it creates. The Beacon SDK
 * itself is started a minute later, and only for release builds.
 */
package com.tencent.wecarintraspeech.intervrlogic.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.wecarintraspeech.intervrlogic.manager.ContextInfoContainer2;
import com.tencent.wecarintraspeech.utils.AppLogger;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActionTracker {
    public String packageName = "";
    public String appVersion = "";
    /**
     * Generated once per instance, so every event from this process lifetime carries the same
     * lifecycleid.
     */
    public String lifecycleId = UUID.randomUUID().toString();

    // Events held until the channel and wecar ids are available.
    public ConcurrentLinkedQueue<BufferedAction> pendingActions = new ConcurrentLinkedQueue<>();
    private static final String FUSION_BEACON_APP_KEY = "YOUR_BEACON_APP_KEY";
    private static final String FUSION_BEACON_DEBUG_APP_KEY = "YOUR_BEACON_APP_KEY";
    /**
     * Set in start to the inverse of releaseBuild; when true, sendReport tags each event with the
     * debug app key.
     */
    public boolean useDebugAppKey = false;
    public Handler handler;
    public HandlerThread workerThread;
    /**
     * Guards start so the HandlerThread, which can be started only once, is started a single time.
     */
    public boolean started;

    // Environment tag sent as a common parameter.
    public String env = "";

    public static class ActionTrackerHolder {
        public static final ActionTracker INSTANCE = new ActionTracker();

        public static ActionTracker getInstance() {
            return INSTANCE;
        }
    }

    public static final ActionTracker getInstance() {
        return ActionTrackerHolder.getInstance();
    }

    public ActionTracker() {
        this.started = false;
        this.workerThread = new HandlerThread("ActionTracker");
    }

    public final String readVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppLogger.e(TAG, "getVersionName : ", e);
            return "";
        }
    }

    /**
     * Drains the queue at once if both ids are present; otherwise it posts one MSG_SYNC after
     * SYNC_DELAY. The hasMessages check keeps repeated calls from stacking more than one pending
     * retry.
     */
    public final void scheduleSync() {
        if (isUserReady()) {
            syncBuffer();
        } else {
            if (!handler.hasMessages(MSG_SYNC)) {
                handler.sendEmptyMessageDelayed(MSG_SYNC, SYNC_DELAY);
            }
        }
    }

    private static final long INIT_DELAY = 60 * 1000L;

    public synchronized void start(final Context context, boolean releaseBuild) {
        if (started) {
            return;
        }
        this.started = true;
        packageName = context.getPackageName();
        appVersion = readVersionName(context);
        // The thread must be started before getLooper is called; the handler is bound to that
        // looper, and all retries run on it.
        workerThread.start();
        // Retries the buffer sync when the delayed sync message arrives.
        handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_SYNC) {
                    scheduleSync();
                    return true;
                }
                return false;
            }
        });
        useDebugAppKey = !releaseBuild;
        // Debug builds return here, so this method never starts the Beacon SDK for them.
        if (!releaseBuild) {
            return;
        }

        // Beacon start waits INIT_DELAY, 60,000 ms, on a low-priority pool thread.
        com.tencent.wecarspeech.util.ThreadPool.runLowTaskDelay(new Runnable() {
            @Override
            public void run() {
                BeaconConfig config = BeaconConfig.builder().build();
                BeaconReport beaconReport = BeaconReport.getInstance();
                beaconReport.setAppVersion(appVersion);
                beaconReport.start(context, FUSION_BEACON_APP_KEY, config);
            }
        }, INIT_DELAY);
    }

    /**
     * Sets the environment tag.
     *
     * @param env environment tag
     */
    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * The extra map is mutated in place with the common parameters when sent, or stored by
     * reference when buffered.
     */
    public void trackAction(String eventCode, HashMap<String, String> extra) {
        AppLogger.d(TAG, "onAction action = " + eventCode + " extra = " + extra);
        track(eventCode, extra);
    }

    /**
     * time and elapsedTime are added only when absent, so a caller can stamp an event itself. A
     * buffered event without them is stamped when it is finally sent, not when it was tracked; all
     * other common keys are always overwritten.
     */
    public final void attachCommonParams(HashMap<String, String> param) {
        // Fusion layer version.
        param.put(COMMOM_PARAM_FUSION_VERSION, "1.0.0.10079");

        // Timestamps.
        if (!param.containsKey(COMMOM_PARAM_NAME_TIME)) {
            param.put(COMMOM_PARAM_NAME_TIME, String.valueOf(System.currentTimeMillis()));
        }

        if (!param.containsKey(COMMOM_PARAM_NAME_ELAPSED_TIME)) {
            param.put(COMMOM_PARAM_NAME_ELAPSED_TIME, String.valueOf(SystemClock.elapsedRealtime()));
        }

        // Static runtime fields.
        param.put(COMMOM_PARAM_NAME_LIFECYCLEID, lifecycleId);
        param.put(COMMOM_PARAM_NAME_FUSIONPKGNAME, packageName);
        param.put(COMMOM_PARAM_NAME_FUSIONAPPVERSION, appVersion);

        // Vehicle and user identifiers.
        param.put(COMMOM_PARAM_NAME_WECARID, ContextInfoContainer2.getInstance().getWecarId());
        param.put(COMMOM_PARAM_NAME_CHANNELID, ContextInfoContainer2.getInstance().getChannelId());
        param.put(COMMOM_PARAM_NAME_DEVICEID, ContextInfoContainer2.getInstance().getDeviceId());
        param.put(COMMOM_PARAM_NAME_USERID, ContextInfoContainer2.getInstance().getUserId());

        // Environment tag.
        param.put(COMMOM_PARAM_ENV, env);
    }

    public void sendReport(String eventCode, HashMap<String, String> param) {
        AppLogger.d(TAG, "reportInner eventCode = " + eventCode);
        BeaconEvent.Builder builder = BeaconEvent.builder().withCode(eventCode).withParams(param);
        if (useDebugAppKey) {
            builder.withAppKey(FUSION_BEACON_DEBUG_APP_KEY);
        }
        BeaconReport.getInstance().report(builder.build());
    }

    /**
     * Only channel id and wecar id decide readiness; device id and user id are sent as they are,
     * even if empty.
     */
    public final boolean isUserReady() {
        return !TextUtils.isEmpty(ContextInfoContainer2.getInstance().getChannelId())
                && !TextUtils.isEmpty(ContextInfoContainer2.getInstance().getWecarId());
    }

    public final void syncBuffer() {
        AppLogger.d(TAG, "syncBuffer start, size = " + pendingActions.size());
        while (!pendingActions.isEmpty()) {
            // Readiness is rechecked before each poll. If it is lost midway, the remaining events
            // stay queued and a retry is scheduled.
            if (!isUserReady()) {
                scheduleSync();
                break;
            }
            BufferedAction action = pendingActions.poll();
            // track is reached only after a passing check, so it normally sends here rather than
            // requeueing.
            track(action.eventCode, action.params);
        }
        AppLogger.d(TAG, "syncBuffer end, size = " + pendingActions.size());
    }

    public final void track(String eventCode, HashMap<String, String> param) {
        if (isUserReady()) {
            attachCommonParams(param);
            sendReport(eventCode, param);
        } else {
            // Buffer the event until the channel and wecar ids are available.
            if (pendingActions.size() > PENDING_QUEUE_MAX_SIZE) {
                // The oldest event is dropped only when size already exceeds 500, so the queue
                // settles at 501: with 501 entries, one is removed and the new one added, leaving
                // 501.
                pendingActions.poll();
            }
            pendingActions.offer(new BufferedAction(eventCode, param));
            scheduleSync();
        }
    }

    public static class BufferedAction {
        public String eventCode = "";
        public HashMap<String, String> params = new HashMap<>();

        public BufferedAction(String eventCode, HashMap<String, String> params) {
            this.eventCode = eventCode;
            this.params = params;
        }
    }

    private static final String TAG = "ActionTracker";

    private static final String COMMOM_PARAM_FUSION_VERSION = "fusionVersion";

    private static final String COMMOM_PARAM_NAME_DEVICEID = "deviceid";
    private static final String COMMOM_PARAM_NAME_USERID = "userid";
    private static final String COMMOM_PARAM_NAME_CHANNELID = "channelid";
    private static final String COMMOM_PARAM_NAME_TIME = "time";
    private static final String COMMOM_PARAM_NAME_ELAPSED_TIME = "elapsedTime";
    private static final String COMMOM_PARAM_NAME_LIFECYCLEID = "lifecycleid";
    private static final String COMMOM_PARAM_NAME_WECARID = "wecarid";

    private static final String COMMOM_PARAM_NAME_FUSIONPKGNAME = "fusionPkgname";
    private static final String COMMOM_PARAM_NAME_FUSIONAPPVERSION = "fusionAppversion";

    /**
     * The handler callback consumes only this message code and returns false for any other.
     */
    private static final int MSG_SYNC = 10001;
    private static final long SYNC_DELAY = 10 * 1000L;
    private static final int PENDING_QUEUE_MAX_SIZE = 500;

    // Environment tag parameter name.
    private static final String COMMOM_PARAM_ENV = "env";
}
