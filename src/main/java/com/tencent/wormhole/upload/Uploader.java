/*
 * Drives periodic log uploads from broadcasts: boot or app-init arms a repeating alarm that sends
 * LOG_CHECK to this package every four minutes, and the cancel action disarms it. Each LOG_CHECK
 * posts upload work to one background thread. That work needs a captured system snapshot with a
 * wecarId. Without one it asks for a new capture and skips the upload. With one it seeds the id
 * store, publishes the snapshot, starts reporting and logging, and then refreshes the manager's
 * snapshot.
 */
package com.tencent.wormhole.upload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wormhole.report.LogInitializer;
import com.tencent.wormhole.report.ReporterHelper;
import com.tencent.wormhole.report.UploadConfigHolder;
import com.tencent.wormhole.report.WecarIdStore;
import com.tencent.wormhole.systemInfo.SystemInfoCapture;
import com.tencent.wormhole.systemInfo.SystemInfoManager;
import com.tencent.wormhole.systemInfo.SystemInfoSnapshot;

import java.util.HashMap;

public class Uploader {
    private static final String TAG = "LOGREP_Uploader_Dev";

    /**
     * The worker thread and handler are static, so every receiver instance in the process shares
     * them, and work from successive LOG_CHECK alarms runs one job at a time on a single thread.
     */
    public static class OtaCheck extends BroadcastReceiver {
        private static HandlerThread workerThread;
        private static Handler handler;

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "receive action = " + action);
            // A broadcast without an action is dropped here, which also keeps the later
            // action.equals calls from dereferencing null.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || action.equals("com.tencent.logreporter.APP_INIT")) {
                LogUtils.i(TAG, "启动!");
                scheduleReporter(context);
            } else if ("com.tencent.logreporter.CANCEL_UPLOAD".equals(action)) {
                LogUtils.d(TAG, "停止");
                cancelReporter(context);
            } else if (action.equals("com.tencent.logreporter.LOG_CHECK")) {
                // the capture answers the check's request for the system info, in this process
                SystemInfoCapture.register(context);
                // (Re)create the worker thread if it was never started or has died
                if (workerThread == null || handler == null || !workerThread.isAlive()) {
                    // Any old thread is quit before a fresh one replaces it, so the new handler is
                    // always bound to the new thread's looper.
                    if (workerThread != null) {
                        workerThread.quit();
                        workerThread = null;
                    }
                    workerThread = new HandlerThread("log-reporter");
                    workerThread.start();
                    handler = new Handler(workerThread.getLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.fi(TAG, "begin upload, curt Thread = " + Thread.currentThread());
                        SystemInfoSnapshot.SnapshotInfo curSnapShotInfo = SystemInfoManager.getInstance().getSnapshotInfo();
                        // Without a snapshot carrying a wecarId nothing is uploaded; a local
                        // broadcast to this package asks for the system info to be captured again,
                        // and the next alarm tries again.
                        if (curSnapShotInfo == null || TextUtils.isEmpty(curSnapShotInfo.wecarId)) {
                            Intent actIntent = new Intent("com.tencent.wormhole.upload.ActionLogSystemInfo");
                            actIntent.setPackage(context.getPackageName());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(actIntent);
                            LogUtils.fi(TAG, "固化的系统信息丢失或缺少wecarid，忽略本次上报并触发重新固化");
                            return;
                        }

                        HashMap<String, String> extras = WecarIdStore.getExtras();
                        // Extras that already hold a wecarid are kept; only a missing map or
                        // missing key is filled from the snapshot.
                        if (extras == null || !extras.containsKey("wecarid")) {
                            WecarIdStore.setExtras(curSnapShotInfo.getExtras());
                        }
                        // The snapshot is stored in UploadConfigHolder before the reporter and log
                        // initializer start, and the manager's snapshot is updated only after both
                        // have started.
                        UploadConfigHolder.snapshotInfo = curSnapShotInfo;
                        ReporterHelper.start(context);
                        LogInitializer.start();
                        SystemInfoManager.getInstance().updateSnapshot(SystemInfoSnapshot.latest);
                    }
                });
            }
        }
    }

    /**
     * Uses elapsed time since boot. A trigger time of 0 is already past, so the first LOG_CHECK
     * fires at once, then every 4 * 60 * 1000 = 240000 ms.
     */
    private static void scheduleReporter(Context context) {
        Intent intent = new Intent("com.tencent.logreporter.LOG_CHECK");
        intent.setPackage(context.getPackageName());
        // Request code 10 with this action and package must match cancelReporter's PendingIntent,
        // and repeated scheduling reuses the same PendingIntent rather than adding a second alarm.
        PendingIntent operation = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, 4 * 60 * 1000, operation);
    }

    /**
     * Rebuilds the same PendingIntent that scheduleReporter armed, because AlarmManager.cancel
     * matches on the intent; a different action, package or request code would leave the alarm
     * running.
     */
    public static void cancelReporter(Context context) {
        LogUtils.d(TAG, "cancelReporter");
        Intent intent = new Intent("com.tencent.logreporter.LOG_CHECK");
        intent.setPackage(context.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
    }
}
