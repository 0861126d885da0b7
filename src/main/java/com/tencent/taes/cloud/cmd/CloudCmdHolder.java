/*
 * Dispatches cloud-delivered tasks to local actions by their sub-command: clearing listed cache
 * files or all app data, deleting logs, restarting the app, reporting SDK versions, running
 * network tests, uploading logs, updating the log config and starting a cloud resource upgrade.
 * Most actions first check that the current process name equals the process given at construction,
 * and otherwise only log and return, so only the matching process acts. File deletions and data
 * clearing are posted to the supplied Handler. Channel, user and vehicle ids set through the
 * setters are copied into network-test and log-upload requests. handleFeedBack runs the report,
 * network test and log upload with force set, apart from the cloud task path.
 */
package com.tencent.taes.cloud.cmd;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.tacs.svc.cloudtask.pojo.log.LogUpload;
import com.qq.tacs.svc.cloudtask.pojo.net.NetPing;
import com.tencent.taes.Log;
import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.inforeport.InfoReport;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.nettest.NetTest;
import com.tencent.taes.nettest.NetTestUtil;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.TAESToastUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.task.UIHandler;
import com.tencent.taeslog.TaesLog;
import com.tencent.taeslog.UploadConfig;
import com.tencent.taeslog.UploadListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCmdHolder {
    private static final String TAG = "CloudCmdHolder";
    private final Context mContext;
    private final String mPkgName;
    private final String mProcessName;
    /**
     * mChannel, mUserId and mWeCarId start null and stay null until their setters run; network
     * tests and log uploads read them when they are built, so the setters must run before a task
     * for the ids to be included.
     */
    private String mChannel;
    private String mUserId;
    private String mWeCarId;
    /**
     * May be null; every use checks it before asking for extra SDK versions or extra paths.
     */
    private final CloudCmdManager.GetExtParams mGetExtParams;
    /**
     * Runs the file deletions and the data clearing; which thread that is depends on the Handler
     * the caller passes in.
     */
    private final Handler mHandler;
    /**
     * Set from the force flag at the start of every log upload, even when the process check then
     * returns; the success callback shows a toast only while it is true and clears it afterward.
     */
    private boolean mShowToast;

    /**
     * process names the one process in which the guarded handlers act; the package name is read
     * once from the context.
     */
    public CloudCmdHolder(Context context, String process, CloudCmdManager.GetExtParams getExtParams, Handler handler) {
        mProcessName = process;
        mContext = context;
        mPkgName = context.getPackageName();
        mGetExtParams = getExtParams;
        mHandler = handler;
    }

    public void handleCloudCmd(Task task) {
        // A null task, or one without command info, is rejected with IllegalArgumentException
        // rather than ignored.
        if (task == null || task.getCmdInfo() == null) {
            throw new IllegalArgumentException("Task is Illegal !");
        }

        String cmd = task.getCmdInfo().getCmd();
        String subCmd = task.getCmdInfo().getSubCmd();
        Log.e(TAG, "onReceive cmd:" + cmd + "  subCmd:" + subCmd);
        Log.e(TAG, "onReceive data:" + task.getTaskId() + "\n" + task.getTaskJson());

        // Only the sub-command selects the action; cmd is logged but never compared, and an
        // unknown sub-command matches no case and does nothing.
        switch (subCmd) {
            case CloudCmdConstant.CLOUD_CMD_KEY_COM_CLEAR_APP_CACHE:
                handleClearAppCache(task);
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_COM_DEEP_CLEAR_APP_CACHE:
                handleDeepClearAppCache(task);
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_INFO_UPLOAD_VERSION:
                handleInfoReport(task.getTaskId());
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_LOG_DELETE_PATHS:
                handleDeleteLog();
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_COM_RESTART_AP:
                handleReboot();
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_COM_NET_PING:
                // The whole task JSON is parsed into the payload type for this sub-command, and
                // the URLs to test come from it.
                NetPing netPing = GsonUtils.fromJson(task.getTaskJson(), NetPing.class);
                handleNetTest(task.getTaskId(), netPing);
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_LOG_UPLOAD:
                LogUpload logUpload = GsonUtils.fromJson(task.getTaskJson(), LogUpload.class);
                handleUploadLog(task.getTaskId(), logUpload);
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_TAES_LOG_SWITCH:
                // A JSONException from the config update is printed and not rethrown, so dispatch
                // returns normally.
                try {
                    CloudTaesLog.updateConfig(task.getTaskJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CloudCmdConstant.CLOUD_CMD_KEY_CLOUD_RES_UPDATE:	// 云端资源更新接口
                // Unlike the other handlers, this checks for the main process, whose name equals
                // the package name, not for the configured process.
                if ((PackageUtils.getProcessName(mContext).equals(mContext.getPackageName()))) {
                    CloudResManager.getInstance().startUpgradeImmediately();
                }
                break;
        }
    }

    private void handleDeleteLog() {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        mHandler.post(this::deleteLogFiles);
    }

    /**
     * Posting means pm clear runs later on the handler's thread, not inside the caller.
     */
    private void handleDeepClearAppCache(Task task) {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        mHandler.post(this::clearAppData);
    }

    private void clearAppData() {
        try {
            // Starts the shell command pm clear for this app's own package, which wipes its data;
            // the started process is not waited on.
            Runtime.getRuntime().exec("pm clear " + mPkgName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut that runs all three feedback actions.
     */
    public void handleFeedBack(String taskId) {
        handleFeedBack(taskId, "all");
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setWeCarId(String weCarId) {
        mWeCarId = weCarId;
    }

    private void handleInfoReport(String taskId) {
        handleInfoReport(taskId, false);
    }

    /**
     * Builds an SDK object from fixed version strings plus any extra entries from mGetExtParams;
     * an extra key equal to a fixed key replaces its value, because JSONObject.put overwrites.
     */
    private void handleInfoReport(String taskId, boolean isForce) {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        InfoReport reporter = new InfoReport();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taaHttpVersion", "1.2.249");
            jsonObject.put("cloudResVersion", "0.1.0.160");
            jsonObject.put("logVersion", "1.3.0.28");
            jsonObject.put("cloudlogVersion", "1.0.0.24");
            jsonObject.put("palSDKVersion", "4.1.0.103");
            if (mGetExtParams != null) {
                Map<String, String> sdkVersions = mGetExtParams.getExtSDKVersions();
                if (sdkVersions != null && sdkVersions.size() != 0) {
                    for (Map.Entry<String, String> entry : sdkVersions.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reporter.put("SDK", jsonObject);
        reporter.setAppName(mPkgName);
        reporter.setTaskId(taskId);
        // isForce is false for cloud tasks and true from feedback.
        reporter.report(isForce);
    }

    private void handleNetTest(String taskId, NetPing netPing) {
        handleNetTest(taskId, netPing, false);
    }

    /**
     * netPing must be non-null here, because its URL list is read after the process check; the
     * vin, app version and package come from helpers, and the ids come from the setters.
     */
    private void handleNetTest(String taskId, NetPing netPing, boolean isForce) {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        NetTest test = new NetTest();
        test.setUrlList(netPing.getUrlList());
        test.setTaskId(taskId);
        test.setWecarId(mWeCarId);
        test.setUserId(mUserId);
        test.setChannel(mChannel);
        test.setVin(TAESPalHelper.getInstance().getVin());
        test.setAppVer(PackageUtils.getAppVersionName(ApplicationHelper.getContext()));
        test.setPackageName(ApplicationHelper.getContext().getPackageName());

        NetTestUtil util = new NetTestUtil();
        util.start(test, isForce);
    }

    private void handleReboot() {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        // 延迟 3s 后重启应用
        UIHandler uiHandler = new UIHandler();
        // The restart is scheduled on a new UIHandler rather than on mHandler; 3 * 1000L is 3000
        // ms.
        uiHandler.postDelayed(ApplicationHelper::rebootApp, 3 * 1000L);
    }

    private void handleUploadLog(String taskId, LogUpload logUpload) {
        handleUploadLog(taskId, logUpload, false);
    }

    private void handleUploadLog(String taskId, LogUpload logUpload, boolean isForce) {
        mShowToast = isForce;
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        // The device id comes from the helper while the vehicle id and channel come from the
        // setters, so both sources feed the upload identity.
        String deviceId = TAESPalHelper.getInstance().getDeviceId();
        UploadConfig config = new UploadConfig(mWeCarId, mChannel, deviceId);
        config.setUserId(mUserId);
        config.setTaskId(taskId);
        config.setAppName(mPkgName);
        config.setPkgName(ContextHolder.getContext().getPackageName());
        config.setAppVer(PackageUtils.getAppVersionName(ContextHolder.getContext()));
        // Only onSuccess acts; progress, error and completion are ignored.
        config.setListener(new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(File file) {
                if (mShowToast) {
                    // Showing a toast needs the UI thread, so the toast goes through
                    // ThreadPool.runUITask.
                    ThreadPool.runUITask(() -> showUploadSuccessToast());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }

            private void showUploadSuccessToast() {
                TAESToastUtils.show(ContextHolder.getContext(), "日志收集上报成功！", Toast.LENGTH_SHORT);
                // Cleared after one toast, so a later success shows nothing unless another forced
                // upload sets the flag again.
                mShowToast = false;
            }
        });
        // Without a payload, no time range is set on the config.
        if (logUpload != null) {
            config.setTime(logUpload.getStartTime(), logUpload.getEndTime());
        }
        // Extra paths from mGetExtParams are added to the upload alongside the log files.
        if (mGetExtParams != null) {
            List<String> paths = mGetExtParams.getExtUploadLogPaths();
            if (paths != null && paths.size() != 0) {
                for (String path : paths) {
                    config.addOtherPath(path);
                }
            }
        }
        TaesLog.upload(ApplicationHelper.getContext(), config);
    }

    public void handleFeedBack(String taskId, String feedbackType) {
        Log.e(TAG, "handleFeedBack feedbackType:" + feedbackType);
        // A null or empty type means all; any other unrecognised type matches none of the three
        // branches and does nothing.
        if (TextUtils.isEmpty(feedbackType)) {
            feedbackType = "all";
        }
        if ("sdk".equals(feedbackType) || "all".equals(feedbackType)) {
            handleInfoReport(taskId, true);
        }

        if ("network".equals(feedbackType) || "all".equals(feedbackType)) {
            NetPing netPing = new NetPing();
            // A fixed list of endpoints to test, run with force set.
            netPing.setUrlList(Arrays.asList(
                    "https://gw.cloud.example/ping",
                    "https://platform.cloud.example",
                    "https://mqtt.cloud.example",
                    "https://sso.cloud.example/test",
                    "https://www.portal.example",
                    "https://www.corp.example",
                    "https://storage.cloud.example",
                    "http://203.0.113.29/d?dn=gw.cloud.example.&ip=1.1.1.1"));
            handleNetTest(taskId, netPing, true);
        }

        if ("log".equals(feedbackType) || "all".equals(feedbackType)) {
            // The window runs from one day before now to ten minutes after now: with now at T ms,
            // endTime is T + 600000, and startTime is T minus one calendar day, which is
            // 86,400,000 ms less on a day without a clock change.
            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            long endTime = nowTime + 600000L;
            calendar.add(Calendar.DATE, -1);
            long startTime = calendar.getTimeInMillis();
            // The JSON names the TaesLog module and the same times; the setters then set those
            // times again on the parsed object.
            String json = "{\"moduleList\":[{\"moduleName\":\"TaesLog\"}],\"startTime\":" + startTime + ",\"endTime\":" + endTime + "}";
            LogUpload logUpload = GsonUtils.fromJson(json, LogUpload.class);
            logUpload.setStartTime(startTime);
            logUpload.setEndTime(endTime);
            handleUploadLog(taskId, logUpload, true);
        }
    }

    /**
     * Expects a task JSON with a files array of names and a sdcard boolean; if files is present
     * but sdcard is missing, getBoolean throws and no names are deleted. The extra app cache paths
     * are deleted afterward, even when the JSON fails to parse.
     */
    private void clearAppCache(Task task) {
        String extra = task.getTaskJson();
        try {
            JSONObject jsonObject = new JSONObject(extra);
            if (jsonObject.has("files")) {
                boolean isSDCard = jsonObject.getBoolean("sdcard");
                JSONArray array = jsonObject.getJSONArray("files");
                if (array != null && array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each name is searched for separately, so a missing or failing name does
                        // not stop the names after it.
                        deleteFiles(array.getString(i), isSDCard);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mGetExtParams != null) {
            List<String> extList = mGetExtParams.getExtDeleteAppCachePaths();
            if (extList != null && extList.size() != 0) {
                for (String str : extList) {
                    FileUtils.deleteFile(new File(str));
                }
            }
        }
    }

    // 依次在应用的各个目录中查找该名称，删除找到的第一个
    private void deleteFiles(String filePath, boolean isSDCard) {
        // A null or empty name deletes nothing.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        try {
            // shared_prefs under getDataDir is only checked from API 24, where getDataDir exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File prefsDir = new File(mContext.getDataDir(), "shared_prefs");
                File file = new File(prefsDir, filePath);
                // isWithin keeps the name from leaving each directory; a name that resolves
                // outside one directory is still tried in the next.
                if (isWithin(prefsDir, file) && file.exists()) {
                    FileUtils.deleteFile(file);
                    return;
                }
            }

            File cacheDir = mContext.getCacheDir();
            File file = new File(cacheDir, filePath);
            if (isWithin(cacheDir, file) && file.exists()) {
                FileUtils.deleteFile(file);
                return;
            }

            // getExternalCacheDir can return null when external storage is unavailable; isWithin
            // then returns false and the search moves on.
            File externalCacheDir = mContext.getExternalCacheDir();
            file = new File(externalCacheDir, filePath);
            if (isWithin(externalCacheDir, file) && file.exists()) {
                FileUtils.deleteFile(file);
                return;
            }

            File filesDir = mContext.getFilesDir();
            file = new File(filesDir, filePath);
            if (isWithin(filesDir, file) && file.exists()) {
                FileUtils.deleteFile(file);
                return;
            }

            // The database directory is found by asking for the path of the name's last segment
            // and taking its parent. For example, a/b.db looks up getDatabasePath("b.db"), and
            // a/b.db is then joined to that directory.
            File databaseDir = mContext.getDatabasePath(new File(filePath).getName()).getParentFile();
            file = new File(databaseDir, filePath);
            if (isWithin(databaseDir, file) && file.exists()) {
                FileUtils.deleteFile(file);
                return;
            }

            File externalFilesDir = mContext.getExternalFilesDir(null);
            // The containment check uses the joined path, but the file removed is the one
            // getExternalFilesDir(filePath) returns, which treats the name as a type subdirectory
            // that the call may create.
            if (isWithin(externalFilesDir, new File(externalFilesDir, filePath))) {
                file = mContext.getExternalFilesDir(filePath);
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                    return;
                }
            }

            // getCodeCacheDir exists from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File codeCacheDir = mContext.getCodeCacheDir();
                file = new File(codeCacheDir, filePath);
                if (isWithin(codeCacheDir, file) && file.exists()) {
                    FileUtils.deleteFile(file);
                    return;
                }
            }

            // The search reaches the system data directory and the external storage root only when
            // sdcard is true.
            if (isSDCard) {
                File dataDir = Environment.getDataDirectory();
                file = new File(dataDir, filePath);
                if (isWithin(dataDir, file) && file.exists()) {
                    FileUtils.deleteFile(file);
                    return;
                }

                File storageDir = Environment.getExternalStorageDirectory();
                file = new File(storageDir, filePath);
                // One particular folder name, compared case-insensitively, is logged as a root
                // directory before the usual check.
                if (filePath.toLowerCase().equals("tencent")) {
                    Log.e(TAG, "根目录 :" + filePath);
                }
                if (isWithin(storageDir, file) && file.exists()) {
                    FileUtils.deleteFile(file);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments and symlinks are followed before
     * comparing. For example, base /data/x/cache with "../files/a" resolves to /data/x/files/a and
     * is rejected. The separator suffix stops /data/x/cache2 from matching base /data/x/cache. A
     * null base matches nothing.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        if (base == null) {
            return false;
        }
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Deletes the whole log root given by CloudTaesLog, then each extra log path from
     * mGetExtParams.
     */
    private void deleteLogFiles() {
        String rootPath = CloudTaesLog.getRootPath();
        FileUtils.deleteFile(new File(rootPath));
        if (mGetExtParams != null) {
            List<String> extList = mGetExtParams.getExtDeleteLogPaths();
            if (extList != null && extList.size() != 0) {
                for (String str : extList) {
                    FileUtils.deleteFile(new File(str));
                }
            }
        }
    }

    private void handleClearAppCache(Task task) {
        if (!PackageUtils.getProcessName(mContext).equals(mProcessName)) {
            Log.d(TAG, "只在：" + mProcessName + " 进程中处理！");
            return;
        }

        // The task is captured in the lambda, so its JSON is read only when the handler runs it.
        mHandler.post(() -> clearAppCache(task));
    }
}
