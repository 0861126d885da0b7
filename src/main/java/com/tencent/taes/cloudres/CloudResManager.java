/*
 * Runs one config check at a time on a background thread: posts the client info, downloads each
 * listed file synchronously, and for each success records its version and posts an event. Tracked
 * events gather in mReportEventHandler during a run and are reported once at its end, before the
 * listener hears the outcome. init fills ClientInfoCollector and starts the first check;
 * startUpgradeImmediately runs later ones.
 */
package com.tencent.taes.cloudres;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.download.DownloadInfo;
import com.tencent.taes.cloudres.download.DownloadListener;
import com.tencent.taes.cloudres.download.DownloadManager;
import com.tencent.taes.cloudres.download.api.DownloadApi;
import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.retrofit.ReportEventHandler;
import com.tencent.taes.cloudres.retrofit.api.CloudResApi;
import com.tencent.taes.cloudres.tools.ActivityLifecycleHelper;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;
import com.tencent.taes.cloudres.tools.GsonUtils;
import com.tencent.taes.cloudres.tools.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keeps the channel's configs up to date with the cloud: asks which config files have a newer
 * version, fetches each one into the cloud config folder, records its version, tells the app's
 * processes and reports the outcome (code 1 success, 2 failure) to the upgrade listener.
 */
public class CloudResManager {
    private static final String TAG = "CloudResManager";
    /**
     * Given to onUpgradeComplete when the check and every file succeeded, including when no file
     * was listed.
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * Given when the check request failed or any file did not download.
     */
    public static final int CODE_FAIL = 2;
    /**
     * Tag under which a successful check itself is tracked.
     */
    private static final String STAT_TAG = "cloudres_config";

    /**
     * Read once at the end of each run, so set it before init to hear the first result.
     */
    private ICloudResUpgradeListener mUpgradeListener;
    /**
     * Tracks the activity on screen once init registers it; activities shown before init are not
     * known.
     */
    private final ActivityLifecycleHelper mLifecycleHelper = new ActivityLifecycleHelper();
    private final ReportEventHandler mReportEventHandler = new ReportEventHandler();
    /**
     * True while a check runs; set and cleared only in startUpgradeImmediately.
     */
    private final AtomicBoolean mUpgrading = new AtomicBoolean(false);
    /** Seconds between two pulls of the cloud task list (CloudTaskManager.start). */
    private long mCloudTaskPullInterval = 300;

    public interface ICloudResUpgradeListener {
        /**
         * Called on the background thread. hasUpgrade and code are independent: with three files
         * of which one fails, hasUpgrade is true and code is CODE_FAIL.
         */
        void onUpgradeComplete(boolean hasUpgrade, int code);
    }

    private static class LazyHolder {
        private static final CloudResManager INSTANCE = new CloudResManager();
    }

    public static CloudResManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CloudResManager() {
    }

    public long getCloudTaskPullInterval() {
        return mCloudTaskPullInterval;
    }

    public void setCloudResUpgradeListener(ICloudResUpgradeListener listener) {
        mUpgradeListener = listener;
    }

    /** Records who asks (an empty WeCarId stands as "wecar") and starts the first upgrade check. */
    public void init(String wecarId, String deviceId, String channel) {
        LogUtils.d(TAG, "init wecarId = " + wecarId + " channel = " + channel);
        // The WeCarId is always set, but an empty deviceId or channel keeps whatever
        // ClientInfoCollector already held.
        ClientInfoCollector.setWecarId(wecarId);
        if (!TextUtils.isEmpty(deviceId)) {
            ClientInfoCollector.setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(channel)) {
            ClientInfoCollector.setChannel(channel);
        }
        // Runs after the setters so it sees the values just given.
        ClientInfoCollector.init();
        mLifecycleHelper.registerActivityLifecycleCallbacks(ApplicationHelper.getContext());
        startUpgradeImmediately();
    }

    public Activity getCurrentActivity() {
        return mLifecycleHelper.getCurrentShowActivity();
    }

    /** Checks for newer configs now, off the calling thread; a check already running is not doubled. */
    public void startUpgradeImmediately() {
        // A call during a running check is dropped, not queued, so configs published meanwhile
        // wait for the next call.
        if (!mUpgrading.compareAndSet(false, true)) {
            LogUtils.d(TAG, "upgrade already running");
            return;
        }
        ThreadPool.runBackTask(new Runnable() {
            @Override
            public void run() {
                try {
                    upgradeConfigs();
                } finally {
                    // Cleared in finally so that a thrown error still lets the next call start a
                    // check.
                    mUpgrading.set(false);
                }
            }
        });
    }

    void upgradeConfigs() {
        boolean hasUpgrade = false;
        int code = CODE_SUCCESS;
        try {
            // blockingFirst waits on the pool thread for the first reply; a network error is
            // thrown here and caught below.
            TDFModel<CheckConfigUpgradeRsp> rsp = CloudResRetrofitHelper.getTaaHttpRetrofit()
                    .create(CloudResApi.class).checkConfigUpgrade(checkRequest()).blockingFirst();
            // A null or unsuccessful reply throws, ending the run with hasUpgrade false and
            // CODE_FAIL.
            if (rsp == null || !rsp.isSuccess()) {
                throw new IllegalStateException("checkConfigUpgrade failed: " + (rsp == null ? null : rsp.getMessage()));
            }
            mReportEventHandler.trackEvent(STAT_TAG, ReportEventHandler.CODE_UPGRADE);
            // No data or no file list counts as nothing to upgrade and keeps CODE_SUCCESS.
            List<CheckConfigUpgradeRsp.FileInfo> files = rsp.getData() == null ? null : rsp.getData().getFileList();
            if (files != null) {
                for (CheckConfigUpgradeRsp.FileInfo file : files) {
                    if (download(file)) {
                        hasUpgrade = true;
                        // The version is recorded and the event posted only after the file is in
                        // place, so a failed file keeps its previous recorded version.
                        VersionManager.getInstance().setCloudConfigVersion(file.getName(), file.getVersion());
                        CloudResEventBus.getInstance().post(CloudResEventBus.TYPE_CONFIG_UPGRADE, file.getName());
                    } else {
                        // The loop carries on after a failed file, so the other files still
                        // update.
                        code = CODE_FAIL;
                    }
                }
            }
        } catch (Exception e) {
            // An exception inside the loop skips the remaining files, but files already fetched
            // keep hasUpgrade true.
            LogUtils.e(TAG, "upgrade error", e);
            code = CODE_FAIL;
        }
        // The tracked events are reported on every run, failed or not.
        mReportEventHandler.reportEvent();
        ICloudResUpgradeListener listener = mUpgradeListener;
        if (listener != null) {
            listener.onUpgradeComplete(hasUpgrade, code);
        }
    }

    private RequestBody checkRequest() {
        Map<String, Object> body = new HashMap<>();
        body.put("apiVer", CloudResApi.API_VER);
        body.put("clientInfo", ClientInfoCollector.getClientInfo());
        // The body is JSON holding apiVer and clientInfo, sent as UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(body));
    }

    private boolean download(CheckConfigUpgradeRsp.FileInfo file) {
        DownloadInfo info = new DownloadInfo();
        // The file name serves as both id and name, so two listed files with one name share an id
        // and a local path.
        info.setId(file.getName());
        info.setName(file.getName());
        info.setUrl(file.getUrl());
        info.setSha256(file.getSha256());
        info.setVersion(file.getVersion());
        info.setStatTag(file.getStatTag());
        info.setType(DownloadInfo.TYPE_CHANNEL_CONFIG);
        info.setContentLength(file.getSize());
        // The local path is the config folder path followed directly by the file name, with no
        // separator added here.
        info.setLocalPath(VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath() + file.getName());
        info.setService(CloudResRetrofitHelper.getTaaHttpRetrofit().create(DownloadApi.class));
        // A one-element array lets the anonymous listener set the result; it is read right after
        // run returns, so only a complete call made during run counts as success.
        final boolean[] ok = {false};
        DownloadManager task = DownloadManager.create(info);
        task.setProgressListener(new DownloadListener() {
            // Only complete and error affect the result here; the other callbacks are left empty.
            @Override
            public void start(DownloadInfo downloadInfo) {
            }

            @Override
            public void wait(DownloadInfo downloadInfo) {
            }

            @Override
            public void progress(long downloadSpeed, long readSum, boolean isChunked, DownloadInfo downloadInfo, long contentLength) {
            }

            @Override
            public void pause(DownloadInfo downloadInfo) {
            }

            @Override
            public void delete(DownloadInfo downloadInfo) {
            }

            @Override
            public void complete(DownloadInfo downloadInfo) {
                ok[0] = true;
                mReportEventHandler.trackEvent(downloadInfo.getStatTag(), ReportEventHandler.CODE_DOWNLOAD_SUCCESS);
            }

            @Override
            public void error(DownloadInfo downloadInfo, String message, int errorCode) {
                LogUtils.e(TAG, "download " + downloadInfo.getName() + " failed: " + message);
                // A checksum error is tracked as a wrong checksum, and every other error code as a
                // network error.
                mReportEventHandler.trackEvent(downloadInfo.getStatTag(),
                        errorCode == DownloadManager.ERROR_CHECKSUM ? ReportEventHandler.CODE_DOWNLOAD_WRONG_CHECKSUM_ERROR
                                : ReportEventHandler.CODE_DOWNLOAD_NETWORK_ERROR);
            }
        });
        task.run();
        return ok[0];
    }
}
