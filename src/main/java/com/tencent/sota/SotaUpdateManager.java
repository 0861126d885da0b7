/*
 * Keeps one process-wide coordinator for checking, downloading and installing package updates,
 * driven by an integer state that only setState changes and that is posted to every registered
 * listener. The caller fills ParamsBuilder and calls build(), which picks the working directory,
 * registers network and install-broadcast listeners, starts safe-state checking and starts the
 * first update check. The inner handler classes receive results from the checker, downloader,
 * installer, network and safe-state sources. They update updateItems, the volatile flags and the
 * state, upload events, and decide when the built-in reminder is shown. Reminders appear only when
 * the last safe state was true or a caller forced one. onDestroy undoes build() and clears
 * initialized so build() can run again.
 */
package com.tencent.sota;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.download.DownloadTaskImpl;
import com.tencent.sota.download.ISotaDownloadProgressCallBack;
import com.tencent.sota.download.ISotaDownloadProgressListener;
import com.tencent.sota.download.SotaBatchDownloadController;
import com.tencent.sota.download.SotaDownloadNotifier;
import com.tencent.sota.eventupload.SotaEventUploader;
import com.tencent.sota.eventupload.SotaEventUploaderImpl;
import com.tencent.sota.install.ISotaInstallRestoredListener;
import com.tencent.sota.install.InstallController;
import com.tencent.sota.install.InstallTask;
import com.tencent.sota.install.InstallTaskCallBack;
import com.tencent.sota.reminder.ISotaReminder;
import com.tencent.sota.reminder.ISotaReminderCancelCallback;
import com.tencent.sota.reminder.ISotaReminderDisplay;
import com.tencent.sota.reminder.SotaInnerReminder;
import com.tencent.sota.safety.CarSafeCheck;
import com.tencent.sota.safety.CarSafeCheckImpl;
import com.tencent.sota.safety.SafeStateListener;
import com.tencent.sota.update.PluginUpdateChecker;
import com.tencent.sota.update.UpdateCallback;
import com.tencent.sota.update.UpdateChecker;
import com.tencent.sota.utils.NetworkDetectUtils;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sota升级模块管理类
 */
public final class SotaUpdateManager implements ISotaUpdateManager {
    private static final String TAG = "SotaUpdateManager";
    /**
     * Set by restoreInstall and dropped after the first completed or failed notice, so each
     * restore listener hears at most one outcome; onDestroy also drops it.
     */
    private volatile ISotaInstallRestoredListener restoreListener;
    /**
     * Created by the first startDownload and reused for later batches; NetworkEventHandler uses
     * null here to choose between resuming a download and repeating the update check.
     */
    private volatile SotaBatchDownloadController downloader;

    // Status
    private volatile boolean initialized;
    /**
     * True when a caller forced a reminder past the safe-state gate; showReminder honours it once
     * and resets it inside the posted runnable.
     */
    private volatile boolean reminderRequested;
    private volatile boolean receiverRegistered;
    /**
     * Set when a check finds items not yet complete, so the next safe-state change can show the
     * combined reminder; cleared when all items are complete or when a reminder is forced.
     */
    private volatile boolean waitingSafeReminder;
    /**
     * Latest value reported by the safe-state checker; it stays false when safe checking is
     * disabled, which leaves reminders to reminderRequested alone.
     */
    private volatile boolean safeChecked;
    /**
     * Set only for update-check error code -2 and cleared when a new check starts or a non-empty
     * result arrives; while set, a network callback repeats the check if no downloader exists.
     */
    private volatile boolean updateFailed;
    /**
     * Marks an install reminder as owed; SafeStateHandler shows it on the next safe state and
     * clears it.
     */
    private volatile boolean downloadedReady;
    /**
     * True after a per-item download error; a network callback restarts the batch only while this
     * is set and the state is 6.
     */
    private volatile boolean downloadRetryPending;
    /**
     * Holds for one install run: reset by startInstall, set by any start or item failure, and read
     * by onAllCompleted to choose state 9 over 10.
     */
    private volatile boolean installFailed;

    /**
     * Built lazily by getReminder; onDestroy nulls it so the next request builds a fresh one with
     * the current style and items.
     */
    @Nullable
    private volatile ISotaReminderDisplay reminder;
    /**
     * Starts as an empty bean so getUpdateDataBean and getReminder have a style before any
     * successful check.
     */
    private volatile SotaDisplayStyleBean displayStyle = SotaDisplayStyleBean.createEmptyBean();
    /**
     * Written only through setState, which ignores repeated values and posts one notification per
     * change.
     */
    private volatile int currentState;
    /**
     * Last accepted percentage, 0 to 100; a newly added progress listener receives it at once when
     * it is above zero.
     */
    private volatile int downloadProgress;
    /**
     * Empty means not yet chosen; initSotaDir returns early once it is non-empty, so the first
     * value set wins.
     */
    private volatile String dir = "";

    /**
     * The single builder, declared as an inner class so its setters write configuration that the
     * manager reads later at check, download and install time.
     */
    private final ParamsBuilder paramsBuilder = new ParamsBuilder();

    /**
     * Copy-on-write so the reminder, downloader and notifiers can iterate it while a check result
     * replaces its contents.
     */
    private final List<SotaUpdateItemBean> updateItems = new CopyOnWriteArrayList<>();
    private final UpdateChecker updateChecker = new PluginUpdateChecker();

    // 外部的状态监听
    private final Collection<ISotaStateCallBack> stateCallBacks = new CopyOnWriteArrayList<>();
    // 下载进度监听
    private final Collection<ISotaDownloadProgressCallBack> progressListeners = new CopyOnWriteArrayList<>();
    // 安全检测
    private final CarSafeCheck safeChecker = new CarSafeCheckImpl();
    // 安全检测结果事件
    private final SafeStateListener safeCallBack = new SafeStateHandler();
    // 网络状态监听事件
    private final NetworkDetectUtils.SotaNetworkListener networkListener = new NetworkEventHandler();
    // 获取升级信息结果
    private final UpdateCallback updateCallBack = new UpdateResultHandler();
    // 事件上报
    private final SotaEventUploader eventUploader;
    // 下载结果事件
    private final SotaDownloadNotifier downloadCallBack = new DownloadEventHandler();
    // 安装结果事件
    private final InstallController installController;
    // 自拉起安装结果监听及广播
    private final InstallNotifyReceiver installReceiver;
    /**
     * Passed into the built-in reminder so that dismissing it records an upload event.
     */
    private final ISotaReminderCancelCallback reminderCancelCallBack;
    // 提醒
    private final List<ISotaReminder> externalReminders;

    /**
     * Runs once through InstanceHolder; it wires the install task to InstallEventHandler and
     * routes broadcast install results into the same controller, so both kinds of result reach one
     * handler.
     */
    private SotaUpdateManager() {
        externalReminders = new CopyOnWriteArrayList<>();
        eventUploader = new SotaEventUploaderImpl();
        reminderCancelCallBack = new ReminderCancelHandler();
        // 安装状态回调
        InstallTaskCallBack sotaInstallCallBack = new InstallEventHandler();
        installController = new InstallTask(sotaInstallCallBack);
        // Each broadcast result (code, message, package) is forwarded unchanged to the controller,
        // which then reports through InstallEventHandler.
        InstallNotifyReceiver.InstallNotifyListener sendBroadCastListener = (code, msg, pkg) -> installController.onInstallResult(code, msg, pkg);
        installReceiver = new InstallNotifyReceiver(sendBroadCastListener);
    }

    /**
     * Picks the working directory in priority order: a dir already set, a non-empty dir argument,
     * the app-specific external "sota" folder on API 30+ without all-files access, and otherwise a
     * per-package folder under the external storage root.
     */
    private void initSotaDir(final String pkgName, String dir) {
        SotaLogUtil.d(TAG, "initSotaDir:" + this.dir);
        // An existing value is kept, so a dir preset by isHasRestoreInstallItem survives a later
        // build().
        if (!TextUtils.isEmpty(this.dir)) {
            return;
        }

        // With a non-empty argument, the builder's own dir field is stored; build() passes that
        // same field, so the two agree on that path.
        if (!TextUtils.isEmpty(dir)) {
            this.dir = paramsBuilder.dir;
            return;
        }

        // On API 30 and later without all-files access, the app-specific "sota" folder is used
        // instead of the shared root; this reads the builder's application, so setApplication must
        // have run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            this.dir = paramsBuilder.application.getExternalFilesDir("sota").getAbsolutePath();
            return;
        }

        // The result is the external storage root, a fixed folder, the package name, then "sota",
        // for example ending in "/com.example.app/sota" for package com.example.app.
        this.dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent" + '/' + pkgName + "/sota";
    }

    /**
     * Starts one remote check with the builder's identity fields and plugin list; the result
     * arrives in UpdateResultHandler. State 1 marks a check in flight, and NetworkEventHandler
     * reads it to avoid starting a second check.
     */
    private void checkUpdate(boolean reminderRequested) {
        this.reminderRequested = reminderRequested;
        setState(1);
        // Cleared before the check starts, so only a failure in this attempt can set it again.
        updateFailed = false;
        updateChecker.startCheck(paramsBuilder.getApplication(),
                updateCallBack,
                paramsBuilder.isRelease(),
                paramsBuilder.getChannel(),
                paramsBuilder.getWecarId(),
                paramsBuilder.getDeviceId(),
                paramsBuilder.getUserId(),
                paramsBuilder.getPluginApps());
    }

    /**
     * Shows the built-in reminder only when the last safe state was true or a caller forced it;
     * otherwise nothing is shown here and the flags set by the caller let SafeStateHandler show it
     * later.
     */
    private void showReminder(final boolean showDownload, final boolean showInstall) {
        if (safeChecked || reminderRequested) {
            // The show and the reset of reminderRequested run together in the posted task, so one
            // forced request yields one reminder.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    getReminder().show(showDownload, showInstall);
                    reminderRequested = false;
                }
            });
        }
    }

    /**
     * Accepts 0 through 100 inclusive; a value such as 101 or -1 is only logged, and the previous
     * value stays with no notification sent.
     */
    private void setDownloadProgress(int progress) {
        if (progress >= 0 && progress <= 100) {
            this.downloadProgress = progress;
            postProgressChange();
        } else {
            SotaLogUtil.d(TAG, "setDownloadProgress: Progress Err:" + progress);
        }
    }

    /**
     * Delivery is deferred through ThreadUtil.post, the same path used for progress and state
     * notifications.
     */
    private void postDownloadFailed(final int errorCode, final String errString) {
        ThreadUtil.post(() -> {
            notifyDownloadFailed(errorCode, errString);
        });
    }

    /**
     * Notifies the restore listener once and drops it, so later failures in the same run do not
     * reach it.
     */
    private void notifyRestoreFailed(String errString) {
        if (null != restoreListener) {
            SotaLogUtil.d(TAG, "SotaUpdateManager.notifyRestoreFailed: " + errString);
            restoreListener.onRestoreFailed(errString);
            restoreListener = null;
        }
    }

    /**
     * With every item complete, no download reminder is owed but an install reminder is; otherwise
     * the download reminder waits for the next safe state.
     */
    private void updateInstallFlags(boolean updateCompleted) {
        if (updateCompleted) {
            waitingSafeReminder = false;
            downloadedReady = true;
        } else {
            waitingSafeReminder = true;
        }
    }

    /**
     * Reads downloadProgress when the posted task runs, so two quick changes can both deliver the
     * newer value.
     */
    private void notifyProgressChange() {
        for (ISotaDownloadProgressCallBack callBack : progressListeners) {
            callBack.onProgressChange(downloadProgress);
        }
    }

    private void postProgressChange() {
        ThreadUtil.post(() -> {
            notifyProgressChange();
        });
    }

    private void postStateNotify() {
        ThreadUtil.post(() -> {
            notifyStateCallBacks();
        });
    }

    /**
     * Lazy holder idiom: the JVM creates the instance on first access to InstanceHolder, exactly
     * once, without explicit locking.
     */
    @SuppressWarnings("unused")
    @Keep
    public static SotaUpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passing null keeps a preset dir and otherwise selects the default location for the given
     * package.
     */
    private void initDirForPackage(String packagePamams) {
        initSotaDir(packagePamams, null);
    }

    /**
     * The manager listens only when safe checking is enabled; with it disabled safeChecked stays
     * false and reminders appear only when forced. The listener is added before init is called.
     */
    private void initSafeChecker() {
        final boolean safeCheck = paramsBuilder.isSafeCheck();
        if (safeCheck) {
            safeChecker.addListener(safeCallBack);
            safeChecker.init(paramsBuilder.getApplication());
        }
    }

    /**
     * Compares the completed count with the item count: with 3 of 3 complete the state becomes 5
     * and showReminder(true, false) runs; with 2 of 3 it becomes 2, a safe-state reminder is owed
     * and showReminder(true, true) runs.
     */
    private void handleUpdateResult() {
        final boolean res = SotaUpdateUtil.countCompleted(updateItems) == updateItems.size();
        setState(res ? 5 : 2);
        updateInstallFlags(res);
        // 如果全部完成, 且安全区间内为True, 则立刻显示安装提醒
        showReminder(true, !res);
    }

    /**
     * Sends currentState as read when the posted task runs, so rapid changes can deliver the
     * latest value more than once and skip the middle ones.
     */
    private void notifyStateCallBacks() {
        for (ISotaStateCallBack stateCallBack : stateCallBacks) {
            stateCallBack.onSotaStateNotify(currentState);
        }
    }

    private void notifyRestoreCompleted() {
        if (null != restoreListener) {
            SotaLogUtil.d(TAG, "SotaUpdateManager.notifyRestoreCompleted: ");
            restoreListener.onRestoreCompleted();
            restoreListener = null;
        }
    }

    /**
     * Maps install results to states: 7 while installing or after an item succeeds, 9 on any
     * failure, and 10 at the end only when no failure was seen since startInstall.
     */
    private class InstallEventHandler implements InstallTaskCallBack {
        @Override
        public void onMessage(String result) {
            SotaLogUtil.d(TAG, "SotaTaskInstallCallBack.onInstallTaskStartFailed: " + result);
            // This message only records an event for all items and leaves state and installFailed
            // unchanged; any other message is handled as a failure to start and also ends the
            // restore listener.
            if ("REPAIR_NORMAL_INSTALL".equals(result)) {
                eventUploader.addEvents(updateItems, "10009");
            } else {
                setState(9);
                installFailed = true;
                notifyRestoreFailed(result);
            }
        }

        @Override
        public void onItemInstalled(@NonNull SotaUpdateItemBean bean) {
            SotaLogUtil.d(TAG, "SotaTaskInstallCallBack.onInstallTaskSuccess: " + bean.pkgName);
            setState(7);
            eventUploader.addEvent(bean, "10011");
        }

        @Override
        public void onItemFailed(@NonNull SotaUpdateItemBean bean, String failedMsg) {
            SotaLogUtil.d(TAG, "SotaTaskInstallCallBack.onInstallTaskFailed: " + bean.pkgName);
            setState(9);
            installFailed = true;
            notifyRestoreFailed(failedMsg);
            eventUploader.addEvent(bean, "100010");
        }

        @Override
        public void onItemInstalling(@NonNull SotaUpdateItemBean bean) {
            SotaLogUtil.d(TAG, "SotaTaskInstallCallBack.onInstallTaskStart: " + bean.pkgName);
            setState(7);
        }

        @Override
        public void onAllCompleted() {
            SotaLogUtil.d(TAG, "SotaTaskInstallCallBack.onInstallTaskCompleted: ");
            // A failure from any earlier item keeps the final state at 9; the restore listener
            // still gets onRestoreCompleted unless a failure has already dropped it.
            setState(installFailed ? 9 : 10);
            notifyRestoreCompleted();
        }
    }

    /**
     * Stores the latest safe flag and, when it turns safe, shows at most one owed reminder: the
     * combined one if a check left items incomplete (state 2), otherwise the install one if
     * downloads finished.
     */
    private class SafeStateHandler implements SafeStateListener {
        @Override
        public void onSafeStateChanged(boolean safe) {
            SotaLogUtil.d(TAG, "onStateChanged: Safe:" + safe);
            safeChecked = safe;
            if (!safe) {
                return;
            }

            if (currentState == 2 && waitingSafeReminder) {
                waitingSafeReminder = false;
                // Called directly rather than through showReminder, so it runs on the thread that
                // calls onSafeStateChanged.
                getReminder().show(true, true);
            } else if (downloadedReady) {
                downloadedReady = false;
                getReminder().show(true, false);
            }

        }
    }

    /**
     * Each network callback first flushes queued events, then either resumes a download batch or
     * repeats a failed update check, never both; whether a downloader exists decides which.
     */
    private class NetworkEventHandler implements NetworkDetectUtils.SotaNetworkListener {
        @Override
        public void onNetworkAvailable(boolean networkAvailable) {
            SotaLogUtil.d(TAG, "SotaNetworkListener.onNetworkAvailable: ");
            eventUploader.flush();
            if (null != downloader) {
                // With auto download off, an interrupted batch is not resumed here and needs a
                // manual startDownload.
                if (!paramsBuilder.isAutoDownload()) {
                    return;
                }

                // All three must hold: no batch running, an item error recorded, and state 6;
                // stopDownload clears the pending flag, so a manual stop is not resumed.
                if (!downloader.isBatchRunning() && downloadRetryPending && 6 == currentState) {
                    SotaLogUtil.d(TAG, "onNetworkAvailable: startDownload");
                    startDownload();
                }
            } else if (updateFailed && 1 != currentState) {
                SotaLogUtil.d(TAG, "onNetworkAvailable: startSotaChecker");
                checkUpdate(reminderRequested);
            }
        }
    }

    private class UpdateResultHandler implements UpdateCallback {
        @Override
        public void onSuccess(int updateResult, @NonNull SotaDisplayStyleBean data, @NonNull List<SotaUpdateItemBean> fileInfoList) {
            // An empty list sets state 3 and runs overdue-file cleanup against the items kept from
            // an earlier check, which are not replaced.
            if (fileInfoList.isEmpty()) {
                SotaLogUtil.d(TAG, "onUpdateSuccess: No_Updat");
                setState(3);
                SotaUpdateUtil.deleteOverdueFiles(updateItems);
            } else {
                SotaLogUtil.d(TAG, "onUpdateSuccess: refresh File State");
                SotaUpdateManager.this.displayStyle = data;
                // Cleared and refilled rather than reassigned, because this same list object is
                // handed to the built-in reminder when it is created.
                updateItems.clear();
                updateItems.addAll(fileInfoList);
                updateFailed = false;
                // The checker is released only after a non-empty result; after an empty result or
                // an error it is kept for a later check.
                updateChecker.onDestroy();
                SotaUpdateUtil.deleteOverdueFiles(updateItems);
                // Overdue files are deleted before completion is counted, and the start event is
                // recorded after the state and reminder are handled.
                handleUpdateResult();
                eventUploader.addEvents(fileInfoList, "10000");
            }
        }

        @Override
        public void onError(int errCode, @NonNull String errMessage) {
            SotaLogUtil.d(TAG, "onUpdateFail: " + errCode + " " + errMessage);
            // Only code -2 arms the network-driven recheck; other errors leave updateFailed false,
            // so no automatic recheck follows.
            if (-2 == errCode) {
                updateFailed = true;
            }
            setState(-1);
        }
    }

    /**
     * Maps downloader callbacks onto states: 4 while running, 6 on failure, 12 to 14 for three
     * specific codes, and 5 in onStart, which also owes and shows the install reminder.
     */
    private class DownloadEventHandler implements SotaDownloadNotifier {
        @Override
        public void onStart() {
            // Clears the retry flag, sets state 5 and owes the install reminder, which appears now
            // if safe or forced and otherwise at the next safe state.
            SotaLogUtil.e(TAG, "onDownloadTaskCompleted: Download_Update_Successfully");
            downloadRetryPending = false;
            setState(5);
            downloadedReady = true;
            showReminder(true, false);
        }

        @Override
        public void onError(@NonNull SotaUpdateItemBean item, int code, @NonNull String failedMsg) {
            // A per-item error sets the retry flag that NetworkEventHandler checks; onFailed moves
            // to state 6 without it, so a batch-level failure is not resumed when the network
            // returns.
            downloadRetryPending = true;
            setState(6);
            postDownloadFailed(code, failedMsg);
            eventUploader.addEvent(item, "10004");
        }

        @Override
        public void onProgress(@NonNull SotaUpdateItemBean item, int errCode) {
            // Only these three codes change the state; any other code is ignored here.
            if (errCode == 6002) {
                setState(12);
            } else if (errCode == 6001) {
                setState(14);
                eventUploader.addEvent(item, "10007");
            } else if (errCode == 6003) {
                setState(13);
                eventUploader.addEvent(item, "10006");
            }
        }

        @Override
        public void onRetry(@NonNull SotaUpdateItemBean item, int progress) {
            // Clears the retry flag, keeps state 4 and passes the percentage through the 0 to 100
            // filter in setDownloadProgress.
            downloadRetryPending = false;
            setState(4);
            setDownloadProgress(progress);
        }

        @Override
        public void onFinish(@NonNull SotaUpdateItemBean item) {
            setState(4);
            eventUploader.addEvent(item, "10005");
        }

        @Override
        public void onFailed(int code, @NonNull String failedMsg) {
            setState(6);
            postDownloadFailed(code, failedMsg);
            // Code 5031 also records an event for every item, not only the one passed in.
            if (code == 5031) {
                eventUploader.addEvents(updateItems, "10002");
            }
        }
    }

    private void notifyStateCallBack(final ISotaStateCallBack stateCallBack) {
        stateCallBack.onSotaStateNotify(currentState);
    }

    private void notifyStateListener(final ISotaStateListener stateListener) {
        stateListener.onSotaStateNotify(currentState);
    }

    /**
     * Each progress listener gets the failure code and text; posted through postDownloadFailed by
     * both download error paths.
     */
    private void notifyDownloadFailed(int errCode, String info) {
        for (ISotaDownloadProgressCallBack callBack : progressListeners) {
            callBack.onDownloadFailed(errCode, info);
        }
    }

    /**
     * 手动添加下载监听
     *
     * @param listener 下载进度/错误结果监听
     */
    @SuppressWarnings("unused")
    @Keep
    public void addDownloadProgressListener(final ISotaDownloadProgressListener listener) {
        // Null is only logged and duplicates are ignored, so a listener added twice receives each
        // event once; a new listener gets the current progress posted immediately when it is above
        // 0.
        if (null != listener) {
            if (!progressListeners.contains(listener)) {
                progressListeners.add(listener);
                if (downloadProgress > 0) {
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressChange(downloadProgress);
                        }
                    });
                }
            }
        } else {
            SotaLogUtil.d(TAG, "addSotaDownloadProgressCallBack: CallBack Err!");
        }
    }

    /**
     * 添加下载提醒UI监听接口,需要用户在不使用时手Remove
     *
     * @param reminder 替换提醒UI的监听
     */
    @SuppressWarnings("unused")
    @Keep
    public void addExternalReminder(@NonNull ISotaReminder reminder) {
        // Duplicates are skipped; the list is also handed to the built-in reminder, and onDestroy
        // calls onDestroy on every entry before clearing it.
        if (!externalReminders.contains(reminder)) {
            externalReminders.add(reminder);
        }
    }

    /**
     * 已经过时的监听器， 为兼容保留， 建议使用addStateListener
     *
     * @param stateCallBack 老版本的状态监听
     * @see #addStateListener(ISotaStateListener)
     */
    @Deprecated
    @SuppressWarnings("unused")
    @Keep
    public void addStateCallBack(@NonNull final ISotaStateCallBack stateCallBack) {
        // Each newly added callback is posted the current state once, so it need not wait for the
        // next change; adding one already present does nothing.
        if (!stateCallBacks.contains(stateCallBack)) {
            stateCallBacks.add(stateCallBack);
            ThreadUtil.post(() -> notifyStateCallBack(stateCallBack));
        }
    }

    /**
     * 添加状态监听器
     *
     * @param stateListener 状态通知
     */
    @SuppressWarnings("unused")
    @Keep
    public void addStateListener(ISotaStateListener stateListener) {
        // Listeners share the collection with the older callbacks, so they receive the same
        // notifications and the same posted current state on first add.
        if (!stateCallBacks.contains(stateListener)) {
            stateCallBacks.add(stateListener);
            ThreadUtil.post(() -> notifyStateListener(stateListener));
        }
    }

    /**
     * 立刻检测更新，无论是否安全区做确认，仅供外部手动调用。
     */
    @SuppressWarnings("unused")
    @Keep
    public void checkUpdateSkipSafeChecker() {
        // Passes true, so the reminder for the result is shown even when no safe state has been
        // reported.
        checkUpdate(true);
    }

    /**
     * 获取当前状态
     *
     * @return 当前状态
     * @see ISotaState
     */
    @SuppressWarnings("unused")
    @Keep
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 获取SOTA升级工作目录
     *
     * @return SOTA目录, 用于存放升级需要的文件
     */
    @Override
    @SuppressWarnings("unused")
    @Keep
    public String getDir() {
        return dir;
    }

    /**
     * Built with the display style current at the time; a later check reassigns displayStyle, but
     * a reminder already built keeps the earlier style object.
     */
    private ISotaReminderDisplay getReminder() {
        if (null == reminder) {
            reminder = new SotaInnerReminder(paramsBuilder.getApplication(),
                    displayStyle, updateItems, externalReminders, reminderCancelCallBack);
        }
        return reminder;
    }

    /**
     * 获取更新信息
     *
     * @return 更新信息
     * @see SotaUpdateItemBean
     */
    @SuppressWarnings("unused")
    @Keep
    public SotaExternalBean getUpdateDataBean() {
        // A new bean is created from the current style and items on each call.
        return SotaExternalBean.createBean(displayStyle, updateItems);
    }

    @SuppressWarnings("unused")
    @Keep
    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    /**
     * 安装结果回调，外部在需要获取授权的Activity中使用。
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent
     */
    @SuppressWarnings("unused")
    @Keep
    public void installResultCallBack(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only during an install, in state 7 or 9; in any other
        // state they are logged and dropped.
        if (7 != currentState && 9 != currentState) {
            SotaLogUtil.d(TAG, "SotaUpdateManager.installResultCallBack: state err:" + currentState);
            return;
        }
        installController.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    @Keep
    public boolean isHasRestoreInstallItem(Context application) {
        // Before build() has set an application, on API 30+ without all-files access and with no
        // dir yet, the caller's context selects the app-specific folder, so this works before
        // build().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()
                && TextUtils.isEmpty(dir) && null == paramsBuilder.getApplication()) {
            dir = application.getExternalFilesDir("sota").getAbsolutePath();
        }
        // Fills dir only if still empty, then asks the install controller using the caller's
        // context.
        initDirForPackage(application.getPackageName());
        return installController.hasRestoreItem(application);
    }

    /**
     * 外部销毁时调用。
     */
    @Override
    @SuppressWarnings("unused")
    @Keep
    public void onDestroy() {
        // Undoes build(): destroys and drops reminders and listeners, unregisters the network
        // listener and install receiver, clears posted callbacks and resets initialized;
        // updateItems, the state and the downloader are kept.
        SotaLogUtil.d(TAG, "SotaUpdateManager.onDestroy: ");
        for (ISotaReminder reminder : externalReminders) {
            if (null != reminder) {
                reminder.onDestroy();
            }
        }
        externalReminders.clear();
        reminder = null;

        restoreListener = null;

        progressListeners.clear();

        stateCallBacks.clear();

        installReceiver.clearListeners();

        // Removes the safe-state listener under the same isSafeCheck condition that
        // initSafeChecker used to add it.
        if (paramsBuilder.isSafeCheck()) {
            safeChecker.removeListener(safeCallBack);
        }

        // Teardown clears receiverRegistered so a later build() or restoreInstall registers again.
        // unregisterReceiver may throw if the receiver was never registered, which is why it is
        // caught here.
        NetworkDetectUtils.getInstance().unregisterNetworkListener(networkListener);
        if (null != paramsBuilder.getApplication()) {
            try {
                paramsBuilder.getApplication().unregisterReceiver(installReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiverRegistered = false;
        }
        ThreadUtil.clearCallbacks();
        initialized = false;
    }


    /**
     * 删除下载监听
     *
     * @param listener 下载/错误信息监听
     */
    @SuppressWarnings("unused")
    @Keep
    public void removeDownloadProgressListener(ISotaDownloadProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * 移除外部UI提醒
     *
     * @param reminder 取消监听
     */
    @SuppressWarnings("unused")
    @Keep
    public void removeExternalReminder(@NonNull ISotaReminder reminder) {
        externalReminders.remove(reminder);
    }

    /**
     * 移除状态监听
     *
     * @param stateCallBack 取消状态回调
     */
    @SuppressWarnings("unused")
    @Keep
    public void removeStateCallBack(ISotaStateCallBack stateCallBack) {
        stateCallBacks.remove(stateCallBack);
    }

    /**
     * 移除状态监听
     *
     * @param stateListener 取消状态回调
     */
    @SuppressWarnings("unused")
    @Keep
    public void removeStateListener(ISotaStateListener stateListener) {
        stateCallBacks.remove(stateListener);
    }

    /**
     * 恢复安装
     *
     * @param application Application
     */
    @SuppressWarnings("unused")
    @Keep
    public void restoreInstall(@NonNull Context application, @NonNull ISotaInstallRestoredListener listener) {
        // The listener is stored before the restore starts so results can reach it; registration
        // is skipped if build() already registered the receiver.
        restoreListener = listener;
        registerInstallReceiver(application);
        installController.restoreInstall(application);
    }

    /**
     * 设置自动下载
     *
     * @param autoDownload 默认True
     * @see ParamsBuilder#setAutoDownload(boolean)
     */
    @SuppressWarnings("unused")
    @Keep
    public void setAutoDownload(boolean autoDownload) {
        // Writes the builder field that NetworkEventHandler reads at each network callback.
        paramsBuilder.setAutoDownload(autoDownload);
    }

    /**
     * 设置是否检测剩余空间
     *
     * @param checkEnoughSpace 检测剩余空间
     * @see ParamsBuilder#setCheckEnoughSpace(boolean)
     */
    @SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
    @Deprecated
    @Keep
    public void setCheckEnoughSpace(boolean checkEnoughSpace) {
        paramsBuilder.setCheckEnoughSpace(checkEnoughSpace);
    }

    /**
     * 设置命令行安装
     *
     * @deprecated 已经过时
     */
    @SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
    @Deprecated
    @Keep
    public void setCmdInstall() {
        // Only sets the flag; startInstall reads it and switches the install controller to repair
        // mode before starting.
        paramsBuilder.setCmdInstall(true);
    }

    /**
     * 设置下载通知UI，需要用户保存该实例，不使用的时候手动移除
     *
     * @param reminder 替换提醒UI的监听
     * @deprecated 已经过时
     * @see #addExternalReminder(ISotaReminder)
     */
    @SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
    @Deprecated
    @Keep
    public void setDownloadReminder(@NonNull ISotaReminder reminder) {
        if (!externalReminders.contains(reminder)) {
            externalReminders.add(reminder);
        }
    }

    /**
     * 设置安装成功后自启动
     *
     * @param installedAutoStart 无论是否有UI，安装成功后启动APP
     * @see ParamsBuilder#setInstalledAutoStart(boolean)
     * @deprecated 已经过时， 使用Builder模式配置
     */
    @SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
    @Deprecated
    @Keep
    public void setInstalledAutoStart(boolean installedAutoStart) {
        paramsBuilder.setInstalledAutoStart(installedAutoStart);
    }

    /**
     * 跳过安全区间检测，强制显示下载提醒
     * <p>
     * 注意：
     * 慎用，该方法会强制显示提醒，有一定的风险。
     *
     * @see this#showInstallReminderSkipSafeChecker()
     */
    @SuppressWarnings("unused")
    @Keep
    public void showDownloadReminderSkipSafeChecker() {
        // Refused in state 4 or when no items are known; otherwise forces the reminder past the
        // safe gate and cancels the owed safe-state reminder so it is not shown twice.
        if (4 == currentState || updateItems.isEmpty()) {
            SotaLogUtil.d(TAG, "showDownloadReminderSkipSafeChecker: State Err");
            return;
        }
        reminderRequested = true;
        waitingSafeReminder = false;
        showReminder(false, true);
    }

    /**
     * 跳过安全区间检测，强制显示安装提醒
     * <p>
     * 注意：
     * 检查下载状态的操作在后台线程中进行。
     *
     * @see this#showDownloadReminderSkipSafeChecker()
     */
    @SuppressWarnings("unused")
    @Keep
    public void showInstallReminderSkipSafeChecker() {
        if (updateItems.isEmpty()) {
            SotaLogUtil.d(TAG, "showInstallReminderSkipSafeChecker: State Err");
            return;
        }
        // State 15 holds while the completion check runs, then the result moves it to 5 or 2.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                setState(15);
                // When all items are complete, state 5 is set and the reminder is posted directly,
                // bypassing the safe gate; downloadedReady is cleared so SafeStateHandler does not
                // show it again.
                if (SotaUpdateUtil.allCompleted(updateItems)) {
                    setState(5);
                    downloadedReady = false;
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            getReminder().show(false, false);
                        }
                    });
                } else {
                    for (SotaUpdateItemBean item : updateItems) {
                        // Items with a patch refresh their patch status before state returns to 2
                        // and the forced download reminder is shown.
                        if (item.hasPatch()) {
                            item.refreshPatchStatus(paramsBuilder.getApplication());
                        }
                    }
                    setState(2);
                    showDownloadReminderSkipSafeChecker();
                }
            }
        });
    }

    /**
     * 手动发起下载
     */
    @SuppressWarnings("unused")
    @Keep
    public synchronized void startDownload() {
        // Synchronized on the same lock as setState, so two callers cannot both pass the state-4
        // check and start two batches.
        if (4 == currentState || updateItems.isEmpty()) {
            SotaLogUtil.d(TAG, "startDownload: State Downloading or Data Empty!");
            return;
        }

        setState(4);
        if (null == downloader) {
            // Space-check and retry settings are read once here at first use; later builder
            // changes do not reach an existing downloader.
            downloader = new DownloadTaskImpl(paramsBuilder.getApplication(), paramsBuilder.isCheckEnoughSpace(), paramsBuilder.isAutoRetryDownload(), downloadCallBack);
        }
        SotaLogUtil.d(TAG, "SotaUpdateManager.startDownload: ");
        downloader.startBatch(updateItems);
    }

    /**
     * 发起安装
     * <p>
     * 注意：
     * 外部安装时，需要在Activity中进行安装结果回调
     *
     * @param application Application
     * @see InstallTaskCallBack
     */
    @SuppressWarnings("unused")
    @Keep
    public void startInstall(@NonNull Context application) {
        // State 7 is set first so installResultCallBack accepts activity results that arrive
        // during the task; installFailed starts fresh for this run.
        setState(7);
        if (paramsBuilder.isCmdInstall()) {
            installController.setRepairMode();
        }
        installFailed = false;
        installController.startInstallTask(application, paramsBuilder.isInstalledAutoStart(), updateItems);
    }

    /**
     * 停止下载
     */
    @SuppressWarnings("unused")
    @Keep
    public void stopDownload() {
        // Only a running batch, state 4 with a downloader, can be stopped; clearing the retry flag
        // keeps a network callback from restarting it.
        if (null == downloader || currentState != 4) {
            SotaLogUtil.d(TAG, "stopDownload: State Err!");
            return;
        }
        downloadRetryPending = false;
        downloader.stopAll();
    }

    /**
     * Synchronized so the compare and the write happen together; a repeated value neither logs nor
     * notifies, so setting 4 twice sends one notification.
     */
    private synchronized void setState(final int state) {
        if (this.currentState != state) {
            SotaLogUtil.d(TAG, "setCurrentState: " + state);
            this.currentState = state;
            postStateNotify();
        }
    }

    private void registerInstallReceiver(Context application) {
        // The receiver is registered at most once until onDestroy, by build() or restoreInstall,
        // whichever runs first.
        if (receiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter("com.tencent.sotainstaller.notification");
        // Install results sent as this broadcast action reach installReceiver, which passes them
        // to the install controller.
        application.registerReceiver(installReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Each dismissal records an event for every current item, with different codes for the
     * download and install reminders.
     */
    private class ReminderCancelHandler implements ISotaReminderCancelCallback {
        @Override
        public void onDownloadReminderCancel() {
            eventUploader.addEvents(updateItems, "10001");
        }

        @Override
        public void onInstallReminderCancel() {
            eventUploader.addEvents(updateItems, "10008");
        }
    }

    /**
     * SOTA信息配置构造器
     */
    public final class ParamsBuilder {
        private final List<String> pluginApps = new ArrayList<>(3);
        private String channel = "";
        private String wecarId = "";
        private String deviceId = "";
        private String userId = "";
        private boolean release = true;
        private boolean cmdInstall = false;
        private boolean autoDownload = true;
        private boolean checkEnoughSpace = true;
        private boolean installedAutoStart = true;
        private Application application;
        private boolean safeCheck = true;
        private boolean autoRetryDownload = true;
        private String dir = "";

        private ParamsBuilder() {
        }

        /**
         * Throws UnsupportedOperationException when application, channel, wecarId or deviceId is
         * missing or empty; userId and the plugin list may stay empty.
         */
        private void checkRequiredParams() {
            if (null == application) {
                throw new UnsupportedOperationException("'Application' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(channel)) {
                throw new UnsupportedOperationException("'Channel' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(wecarId)) {
                throw new UnsupportedOperationException("'WecarId' parameter needs to be init!");
            }
            if (TextUtils.isEmpty(deviceId)) {
                throw new UnsupportedOperationException("'DeviceId' parameter needs to be init!");
            }
        }

        Application getApplication() {
            return application;
        }

        /**
         * 添加插件App包名
         *
         * @param appName App包名
         * @return Builder
         */
        @SuppressWarnings("unused")
        @Keep
        public ParamsBuilder addPluginApp(@NonNull String appName) {
            // The duplicate check uses the trimmed name, while the name added is the one passed
            // in.
            if (!pluginApps.contains(appName.trim())) {
                pluginApps.add(appName);
            }
            return this;
        }

        /**
         * 初始化，请在合适的地方进行。
         */
        @SuppressWarnings("unused")
        @Keep
        public void build() {
            // Validation runs before the initialized check, so an incomplete builder throws even
            // after a successful build.
            checkRequiredParams();
            if (initialized) {
                SotaLogUtil.d(TAG, "Build.inited:");
                return;
            }
            SotaLogUtil.d(TAG, "Build.init: ");
            // Set before any work so a repeated build() returns early; onDestroy resets it.
            initialized = true;
            initSotaDir(application.getPackageName(), dir);
            NetworkDetectUtils.getInstance().init(application);
            NetworkDetectUtils.getInstance().registerNetworkListener(networkListener);
            registerInstallReceiver(application);
            installController.deleteInstalledData(application);
            initSafeChecker();
            // The first check forces no reminder, so one appears only after a safe state is
            // reported.
            checkUpdate(false);
            eventUploader.init(application, release, channel, wecarId, deviceId, userId);
            eventUploader.flush();
            SotaLogUtil.d(TAG, "Build.init: finish");
        }

        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setApplication(@NonNull Application application) {
            this.application = application;
            return this;
        }

        /**
         * 设置是否自动下载， 默认开启自动下载，若关闭后需要手动发起更新
         *
         * @param autoDownload 默认True
         * @return Builder
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setAutoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        /**
         * 设置更新channel，同一个plugin做包区分
         *
         * @param channel channel
         * @return Builder
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setChannel(@NonNull String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * 设置是否检测磁盘是否是剩余空间和包大小true
         *
         * @param checkEnoughSpace 默认进行磁盘检测
         * @return Builder
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setCheckEnoughSpace(boolean checkEnoughSpace) {
            this.checkEnoughSpace = checkEnoughSpace;
            return this;
        }

        /**
         * 设置是否命令行安装
         *
         * @param cmdInstall 默认False
         * @return Builder
         */
        @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
        @Keep
        public ParamsBuilder setCmdInstall(boolean cmdInstall) {
            this.cmdInstall = cmdInstall;
            return this;
        }

        /**
         * 设置设备ID
         *
         * @param deviceId deviceId
         * @return ParamsBuilder
         */
        @SuppressWarnings("unused")
        @Keep
        public ParamsBuilder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 设置自定义SOTA工作目录，请按需适配R和Q
         *
         * @param dir 默认为空，使用内置目录
         * @return Builder
         */
        @SuppressWarnings({"unused", "WeakerAccess"})
        @Keep
        public ParamsBuilder setDir(String dir) {
            this.dir = dir;
            return this;
        }

        /**
         * 设置安装成功后自启动
         *
         * @param installedAutoStart 无论是否有UI，安装成功后启动APP, 默认True
         * @return Builder
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setInstalledAutoStart(boolean installedAutoStart) {
            this.installedAutoStart = installedAutoStart;
            return this;
        }

        /**
         * 设置下载失败后不进行自动重试，默认自动重试
         *
         * @return Builder
         */
        @SuppressWarnings("unused")
        @Keep
        public ParamsBuilder setNotAutoReTryDownload() {
            // Only turns automatic retry off; the downloader reads it when startDownload first
            // creates it.
            this.autoRetryDownload = false;
            return this;
        }

        /**
         * 设置是否是Release环境或SIT环境，默认True
         *
         * @param release 默认True
         * @return Builder
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setRelease(boolean release) {
            this.release = release;
            return this;
        }

        /**
         * 设置是否需要拉安全区。
         *
         * @param safeCheck 默认True
         */
        @SuppressWarnings("WeakerAccess")
        @Keep
        public ParamsBuilder setSafeCheck(boolean safeCheck) {
            this.safeCheck = safeCheck;
            return this;
        }

        /**
         * 设置用户Id
         *
         * @param userId userId
         * @return ParamsBuilder
         */
        @SuppressWarnings("unused")
        @Keep
        public ParamsBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 设置车机Id
         *
         * @param wecarId WECAR车机ID
         * @return ParamsBuilder
         */
        @SuppressWarnings("unused")
        @Keep
        public ParamsBuilder setWecarId(@NonNull String wecarId) {
            this.wecarId = wecarId;
            return this;
        }

        boolean isAutoDownload() {
            return autoDownload;
        }

        public boolean isAutoRetryDownload() {
            return autoRetryDownload;
        }

        boolean isCheckEnoughSpace() {
            return checkEnoughSpace;
        }

        boolean isCmdInstall() {
            return cmdInstall;
        }

        String getChannel() {
            return channel;
        }

        String getDeviceId() {
            return deviceId;
        }

        boolean isInstalledAutoStart() {
            return installedAutoStart;
        }

        List<String> getPluginApps() {
            return pluginApps;
        }

        boolean isRelease() {
            return release;
        }

        boolean isSafeCheck() {
            return safeCheck;
        }

        String getUserId() {
            return userId;
        }

        String getWecarId() {
            return wecarId;
        }

    }

    private static final class InstanceHolder {
        /**
         * Created when the holder class is initialised, which first happens inside getInstance.
         */
        private static final SotaUpdateManager instance = new SotaUpdateManager();
    }
}
