/*
 * Queues analytics events onto one background thread, merges each event with shared header
 * parameters and offers the result to an optional callback. If the callback does not consume the
 * event, it is appended to a daily local file in debug mode or sent through BeaconReport
 * otherwise. init must run first, and only its first call counts: it sets the modes, reads the app
 * key from manifest metadata, starts BeaconReport after 60 s, starts header collection on the same
 * handler and prepares today's event file. The userAction overloads validate their input and
 * funnel into uploadReportEvent. userActionBegin and userActionEnd time an event with
 * elapsedRealtime and report the elapsed time as cost_time.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;
import com.tencent.taes.Log;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.util.AndroidUtils;
import com.tencent.taes.util.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class EventHelper {
    private static final String LOG_EVENT_PATH = "beaconEvent"; // 文件路径
    private static final String TAG = "EventHelper";
    /**
     * One timer per event name; every access synchronizes on this map.
     */
    private Map<String, ActionTimer> mTimers = new ArrayMap<>();
    /**
     * Stays false until init has finished; each public entry point rejects calls while it is
     * false.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    private File mEventFile;
    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private boolean mDebug;
    private boolean mSaveLocal;
    /**
     * Stays null if init finds no manifest metadata; in that case BeaconReport is never started.
     */
    private String mAppKey = null;
    private EventCallback mEventCallBack;
    /**
     * The yyyy-MM-dd string of the day init ran, fixed for the life of the process.
     */
    private String mDate;
    /**
     * Used as the per-event limit on WeCarId waits.
     */
    private static final int CACHE_MAX_COUNT = 100;
    /**
     * The instance, and with it the report thread, is created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final EventHelper instance = new EventHelper();
    }

    /**
     * @param path 删除其他天数的事件日志文件
     */
    private void deleteOtherDaysEventFiles(final String path) {
        // Runs on the low-priority pool and deletes every entry in the directory whose path does
        // not contain mDate, so only today's file is kept.
        ThreadPool.runLowPriorityTask(new Runnable() {
            @Override
            public void run() {
                File eventDir = new File(path);
                if (eventDir.exists()) {
                    File[] eventFiles = eventDir.listFiles();
                    if (eventFiles != null) {
                        for (File file : eventFiles) {
                            String absolutePath = file.getAbsolutePath();
                            if (!absolutePath.contains(mDate)) {
                                File delFile = new File(absolutePath);
                                Log.e(TAG, " del :" + delFile.delete());
                            }
                        }
                    }
                }
            }
        });
    }

    public static EventHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void setEventCallBack(EventCallback eventCallBack) {
        mEventCallBack = eventCallBack;
    }

    public interface EventCallback {
        boolean consume(Map<String, String> params);
    }

    // save to local file for test
    private void saveToFile(final String event, Map<String, String> params) {
        try {
            if (mDebug) {
                // The file is created on the first debug write, not in init.
                if (!mEventFile.exists()) {
                    mEventFile.createNewFile();
                }
                Log.d(TAG, "Beacon record :  event = " + event + " params = " + params);
                // Each event becomes one line: "key=<event>  params=<map>".
                writeEvent2File(mEventFile.getAbsolutePath(), "key=" + event + "  params=" + params + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void uploadBeacon(final String event, Map<String, String> params, boolean realtimeReport, boolean isUnique) {
        // Outside debug mode the event goes only to BeaconReport; in debug mode it goes only to
        // the local file.
        if (!mDebug) {
            BeaconEvent b = BeaconEvent.builder()
                    .withCode(event) // 事件id
                    .withParams(params)
                    .withType(realtimeReport ? EventType.REALTIME : EventType.NORMAL) // 上报策略
                    .withAppKey(mAppKey)
                    .build();
            // connect to beacon server
            BeaconReport.getInstance().report(b);
        }
    }

    // report to beacon server
    private void uploadReportEvent(final String event, Map<String, String> params, boolean shareParams, boolean realtimeReport, boolean isUnique) {
        // All event work is serialized on the single report thread, so the header map is
        // touched from only that thread here.
        mHandler.post(new Runnable() {
            private int mRetryCount = 0;

            @Override
            public void run() {
                // 等待初始化完毕
                if (TextUtils.isEmpty(EventHeaderParam.getDevice_info().getsWeCarId())) {
                    // Header collection has not produced a WeCarId yet, so the same runnable is
                    // re-posted every 3 s until it has.
                    // Retries are counted per event. Once this event's count passes 100 (about 5
                    // minutes at 3 s each), only this event is dropped.
                    if (++mRetryCount > CACHE_MAX_COUNT){
                        Log.e(TAG, "WeCarId is null, drop event: " + event);
                        return;
                    }
                    mHandler.postDelayed(this, 3000);

                } else {
                    // 拿到头参数
                    Map headParam = EventHeaderParam.getHeaderParams();
                    // 加上这次的参数
                    if (params != null && params.size() != 0) {
                        // With shareParams the event params are put straight into the map
                        // getHeaderParams returned; otherwise they go into a copy, and that map is
                        // left as it was.
                        if (shareParams) {
                            headParam.putAll(params);
                        } else {
                            headParam = new HashMap(headParam);
                            headParam.putAll(params);
                        }
                    }
                    // If the callback returns true, the event is neither saved nor reported.
                    if (null != mEventCallBack) {
                        boolean consume = mEventCallBack.consume(headParam);
                        if (consume) {
                            Log.d(TAG, event + " 此事件被已被消费，不再上报!");
                            return;
                        }
                    }
                    // save to local file
                    saveToFile(event, headParam);
                    // report to beacon
                    uploadBeacon(event, headParam, realtimeReport, isUnique);
                }
            }
        });

    }

    private void writeEvent2File(final String path, final String content) {
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            // Opens the file in read-write mode, creating it if it is missing.
            randomAccessFile = new RandomAccessFile(path, "rw");
            fileChannel = randomAccessFile.getChannel();
            // Blocks until no other process holds a lock on the file, so lines from different
            // processes do not interleave.
            fileLock = fileChannel.lock();
            // Seeks to the current end so each write appends.
            randomAccessFile.seek(randomAccessFile.length());
            randomAccessFile.write(content.getBytes(StandardCharsets.UTF_8));
            fileLock.release();
            randomAccessFile.close();
            fileChannel.close();
        } catch (Exception e) {
            // On failure the line is logged with its content and is not written.
            Log.d(TAG, "writeEvent2File fail :" + e.getMessage() + "\n" + content);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private EventHelper() {
        // The thread is started when the singleton is built and is never quit; header collection
        // later posts to the same handler.
        mHandlerThread = new HandlerThread("Event_Report_Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * 初始化 配置 <br>
     *
     * @param context   context
     * @param localSave 是否保存本地文件
     * @param debug     是否调试模式<br>
     */
    public void init(Context context, boolean localSave, final boolean debug) {

        if (isInited.get()) {
            return;
        }

        mContext = context;
        mSaveLocal = localSave;
        mDebug = debug;

        BeaconConfig config = BeaconConfig.builder()
                .setIsSocketMode(false)
                .setModel(PrivacyAttrManager.getInstance().getProductModel())
                .build();

        /**
         * 初始化Beacon Sdk
         *@param context    上下文
         *@param appKey     SDK Key
         *@param beaconConfig SDK 设置
         *
         */
        final BeaconReport report = BeaconReport.getInstance();
        report.setAppVersion(AndroidUtils.getVersionName(context));
        // 获取SDKKey
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Falls back to the given default string when the APPKEY_DENGTA entry is absent.
                mAppKey = applicationInfo.metaData.getString("APPKEY_DENGTA", "YOUR_BEACON_APP_KEY");

                // Starting BeaconReport waits 60 s on the thread pool, while events can already be
                // queued before then.
                ThreadPool.runHighTaskDelay(new Runnable() {

                    @Override
                    public void run() {
                        report.start(context, mAppKey, config);
                        Log.e(TAG, "beaconReport start !");
                    }
                }, 60000);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        EventHeaderParam.setContenxt(context);

        // start collect info
        CollectHeaderParams thread = new CollectHeaderParams(mHandler);
        // Header collection is given mHandler, so its work and the event runnables run one after
        // another on the same thread.
        thread.start(context);

        // The file ends up at <filesDir>/beaconEvent/<package>/events-wecar-<yyyy-MM-dd>.txt.
        String eventPath = mContext.getFilesDir().getAbsolutePath() + File.separator + LOG_EVENT_PATH;
        mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        File mEventFileDir = new File(eventPath + File.separator + mContext.getPackageName());
        if (!mEventFileDir.exists()) {
            mEventFileDir.mkdirs();
        }
        mEventFile = new File(mEventFileDir, "events-wecar-" + mDate + ".txt");
        deleteOtherDaysEventFiles(mEventFileDir.getPath());

        // Set last, so events sent while init is still running are rejected.
        isInited.set(true);
    }

    // report to beaconEvent
    public synchronized void userAction(final String event, Map<String, String> params) {
        // Defaults shareParams to true.
        userAction(event, params, true);
    }

    //记录开始时间 timestamp
    public void userActionBegin(String event, Map<String, String> params) {
        if (!isInited.get()) {
            Log.e(TAG, "EventHelper No Init !");
            return;
        }

        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "eventName:" + event + " IllegalArgument!");
            return;
        }

        synchronized (mTimers) {
            // A second begin for the same event replaces the first and restarts its timer.
            mTimers.put(event, new ActionTimer(SystemClock.elapsedRealtime(), params));
        }
    }

    //记录结束时间，存在记录开始时间  上报 指定事件 开始结束耗时
    public void userActionEnd(String event, Map<String, String> params) {

        if (!isInited.get()) {
            Log.e(TAG, "EventHelper No Init !");
            return;
        }

        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "eventName:" + event + " IllegalArgument!");
            return;
        }

        synchronized (mTimers) {
            // Removing the timer means each begin is matched by at most one end.
            ActionTimer remove = mTimers.remove(event);
            if (remove != null) {
                long startTime = remove.getStartTime();
                long curTime = SystemClock.elapsedRealtime();
                long cost = curTime - startTime;
                // A null params map is replaced by a new map so the begin params and cost_time
                // are still reported. A non-null map passed here is modified in place.
                if (params == null) {
                    params = new HashMap<>();
                }
                Map<String, String> startParams = remove.getParams();
                if (startParams != null && startParams.size() != 0) {
                    // Begin params are added after the end params, so on a shared key the begin
                    // value wins.
                    params.putAll(startParams);
                }
                // For example, a begin at 1000 ms and an end at 3500 ms give cost_time "2500".
                params.put("cost_time", "" + cost);
                userAction(event, params);
            } else {
                // An end with no earlier begin is only logged; nothing is reported.
                Log.e(TAG, event + " 请先调用 userActionBegin 开始计时");
            }
        }

    }

    /**
     * xx事件 监控 <br>
     *
     * @param event  事件名
     * @param params 事件参数
     */
    public synchronized void userAction(final String event, Map<String, String> params, boolean shareParams) {
        // Defaults realtimeReport and isUniqueMultiMemory to false.
        userAction(event, params, shareParams, false, false);
    }

    /**
     * xx事件 监控 <br>
     *
     * @param event               事件名
     * @param params              事件参数
     * @param shareParams         head 和 params 共享,不做多处修改，使用同一份
     * @param realtimeReport      Beacon 是否实时上报
     */
    public synchronized void userAction(final String event, Map<String, String> params, boolean shareParams, boolean realtimeReport, boolean isUniqueMultiMemory) {
        if (!isInited.get()) {
            Log.e(TAG, "EventHelper No Init !");
            return;
        }

        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "event:" + event + " IllegalArgument!");
            return;
        }
        // Returns at once; the actual work runs later on the report thread.
        uploadReportEvent(event, params, shareParams, realtimeReport, isUniqueMultiMemory);
    }

}
