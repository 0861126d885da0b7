/*
 * Periodically asks an update gateway whether a newer version of one data package exists,
 * downloads it through the shared FileDownloader and hands the finished file to a Callback.
 * Control starts when start posts this Runnable to the Handler; run sends a JSON check request,
 * and its HTTP callbacks reach onCheckUpdateSucc or onCheckUpdateFail, which both reschedule run:
 * hourly after a success, with growing backoff after a failure. A new version goes to
 * downloadUpdate, and FileDownloader reports back through onEvent, whose success path ends in
 * onUpdateDownloadCompleted and onUpdateReady. mRequesting, mPkgVersion and mDownloadingVersion
 * are shared by these paths, and outcomes are reported to the optional IUpdateRequestCallback with
 * code 0 or 2.
 */
package com.tencent.wecar.dataota.tai.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestCallback;
import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.log.TaesLog;
import com.tencent.wecar.dataota.server.DataOtaManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TaaHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class DataFileUpdate implements Runnable,
    FileDownloader.Callback {
    private final static String TAG = "DataFileUpdate";
    /**
     * "DataFileUpdate:" plus the package name; it is both the key this object is registered under
     * with FileDownloader and the owner tag given to every download it adds.
     */
    private final String APPID;

    private Handler mHandler;

    private final static int UPDATE_CHECK_INTERVAL = 3600 * 1000; // 1h
    private final static int RETRY_INTERVAL_MIN = 5000; // 5s
    private final static int RETRY_INTERVAL_MAX = 300000; // 5min
    /**
     * After this many consecutive failed checks the backoff stops growing and failures are retried
     * at UPDATE_CHECK_INTERVAL instead.
     */
    private final static int RETRY_MAX = 10;

    private final static String CHECKUPDATE_URL = "https://dev.gateway.example/sota/checkResUpgrade";

    private File mUpdateDir;
    private final String mPkgName, mChannel;
    private String mPkgVersion;
    /**
     * Version currently being downloaded, or empty when none; isNewVersion rejects it so a check
     * during a download does not start a second one.
     */
    private String mDownloadingVersion;
    private String mBaseDataPath;
    private String mDataUpdateDestPath;
    private boolean mIsBaseDataZip;
    private boolean mIsCopyFromAssert;
    /**
     * May be null; notifyUpdateFailResult checks it before every call.
     */
    private IUpdateRequestCallback mRequestCallback;

    /**
     * Bundles the downloaded version's info with this package's paths, flags and request callback
     * for onUpdateReady.
     */
    @Keep
    public class UpdateInfoWithExtra {
        public String baseDataPath;
        public String dataUpdateDestPath;
        public boolean isBaseDataZip;
        public boolean isCopyFromAssert;
        public UpdateInfo updateInfo;
        public IUpdateRequestCallback requestCallback;
    }

    public interface Callback {
        void onUpdateReady(UpdateInfoWithExtra info, File pkgFile);
    }

    @Keep
    public static final class UpdateInfo {
        public String pkgName;
        public String pkgSha256;
        public long pkgSize;
        public String pkgUrl;
        public String pkgVer;
        public String releaseNote;
        public String releaseTitle;
        /**
         * Missing keys become "" or 0, so fields built here are never null; isNewVersion later
         * rejects an empty version, hash or URL.
         */
        public UpdateInfo(JSONObject json) throws Exception {
            pkgName = json.optString("pkgName", "");
            pkgSha256 = json.optString("pkgSha256", "");
            pkgSize = json.optLong("pkgSize", 0);
            pkgUrl = json.optString("pkgUrl", "");
            pkgVer = json.optString("pkgVer", "");
            releaseNote = json.optString("releaseNote", "");
            releaseTitle = json.optString("releaseTitle", "");
        }
    }

    /**
     * True while a check request is outstanding; run does nothing while it is set, and every
     * success or failure path clears it.
     */
    private boolean mRequesting;
    /**
     * Consecutive failed checks, used as the backoff exponent; reset to 0 on any successful check.
     */
    private int mUpdateCheckRetrys;
    private TaaHttpClient mHttpClient;
    private final static MediaType MEDIA_TYPE_JSON
        = MediaType.parse("application/json; charset=utf-8");

    private SharedPreferences mPreferences;
    private Callback mCallback;
    private final String PREF_KEY_PREFIX;
    private final static String PREF_KEY_DOWNLOADID = "dlid";

    public DataFileUpdate(Context context, Handler handler,
                          SharedPreferences preferences,
                          String pkgName, String pkgVer, String channel,
                          String baseDataPath, boolean isCopyFromAssert, boolean isBaseDataZip,
                          String dataUpdateDestPath, IUpdateRequestCallback requestCallback,
                          final Callback callback) {
        mHandler = handler;
        APPID = "DataFileUpdate:" + pkgName;
        mPreferences = preferences;

        mChannel = channel;
        mPkgName = pkgName;
        mPkgVersion = pkgVer;
        mDownloadingVersion = "";

        // Gives each package its own preference key, e.g. package "poi.dat" stores its download id
        // under "DataFileUpdate.poi.dat.dlid".
        PREF_KEY_PREFIX = TAG + "." + pkgName + ".";

        // Downloads land in <files dir>/fileupdate/<pkgName>; the mkdirs result is ignored, so an
        // existing directory is fine.
        mUpdateDir = new File(context.getFilesDir(),
            "fileupdate/" + pkgName);
        mUpdateDir.mkdirs();

        mCallback = callback;
        // The host environment comes from the value read by getRequestEnv, so the constructor
        // needs a context whose preferences hold it.
        TaaClient.gClient().setHost("https", getRequestBaseURL(context));
        mHttpClient = new TaaHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();
        mRequesting = false;
        mUpdateCheckRetrys = 0;
        mBaseDataPath = baseDataPath;
        mIsBaseDataZip = isBaseDataZip;
        mIsCopyFromAssert = isCopyFromAssert;
        mDataUpdateDestPath = dataUpdateDestPath;
        mRequestCallback = requestCallback;

        // Registering under APPID is what routes download events for this package back to onEvent.
        FileDownloader.initInstance(context, handler.getLooper());
        FileDownloader.getInstance().addCallback(APPID, this);
    }

    /**
     * Inserts "-<pkgVer>" before the last dot of the package name: "poi.zip" with version "1.2"
     * gives "poi-1.2.zip", "poi.v2.zip" gives "poi.v2-1.2.zip", and a name without a dot such as
     * "poi" gives "poi-1.2".
     */
    private File getUpdateFilePath(final UpdateInfo updateInfo) {
        StringBuffer sb = new StringBuffer(
            updateInfo.pkgVer.length() + 40 + 1 + mPkgName.length());
        int n = mPkgName.lastIndexOf('.');
        if (n != -1) {
            sb.append(mPkgName.substring(0, n));
        } else {
            sb.append(mPkgName);
        }
        sb.append('-');
        sb.append(updateInfo.pkgVer);
        if (n != -1) {
            sb.append(mPkgName.substring(n));
        }
        return new File(mUpdateDir, sb.toString());
    }

    /**
     * Versions are compared only for string inequality, not order, so any version string different
     * from the current and the downloading one counts as new.
     */
    private boolean isNewVersion(final UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        } else if (!updateInfo.pkgName.equals(mPkgName)) {
            return false;
        } else if (TextUtils.isEmpty(updateInfo.pkgVer)) {
            return false;
        } else if (TextUtils.isEmpty(updateInfo.pkgSha256)) {
            return false;
        } else if (TextUtils.isEmpty(updateInfo.pkgUrl)) {
            return false;
        } else if (updateInfo.pkgVer.equals(mPkgVersion)) {
            return false;
        } else if (updateInfo.pkgVer.equals(mDownloadingVersion)) {
            return false;
        }
        return true;
    }

    /**
     * The delay is computed from the count before incrementing: 0 failures gives 5000 ms, 1 gives
     * 10000, 5 gives 160000, 6 gives 320000 which is capped to 300000; once the count reaches 10
     * it stays there and each failure waits an hour.
     */
    private void onCheckUpdateFail() {
        mRequesting = false;

        int retrys = mUpdateCheckRetrys;
        int t; // retry interval, in ms

        if (mUpdateCheckRetrys < RETRY_MAX) {
            ++mUpdateCheckRetrys;
            t = RETRY_INTERVAL_MIN << retrys;
            if (t > RETRY_INTERVAL_MAX) {
                t = RETRY_INTERVAL_MAX;
            }
        } else {
            t = UPDATE_CHECK_INTERVAL;
        }

        // Removing first keeps at most one pending run of this object queued on the Handler.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, t);

        Log.d(TAG, "check fail: retry=" + t);
    }

    @SuppressLint("ApplySharedPref")
    private void downloadUpdate(final UpdateInfo updateInfo) {
        File targetFile = getUpdateFilePath(updateInfo);
        FileDownloader fd = FileDownloader.getInstance();
        // The serialized UpdateInfo travels with the download and is parsed back in onEvent, so
        // completion handling does not depend on in-memory state.
        String appData = new Gson().toJson(updateInfo);
        String id = fd.addDownload(updateInfo.pkgUrl,
            updateInfo.pkgSize, updateInfo.pkgSha256,
            targetFile.getAbsolutePath(), APPID, appData);

        // An empty id means FileDownloader did not accept the download; that is reported with code
        // 2.
        if (!TextUtils.isEmpty(id)) {
            mDownloadingVersion = updateInfo.pkgVer;
            String lastId = mPreferences.getString(PREF_KEY_PREFIX + PREF_KEY_DOWNLOADID, "");
            // The stored id is replaced whenever it differs from the new id, and the previous
            // download, if one was stored, is removed.
            if (!lastId.equals(id)) {
                if (!TextUtils.isEmpty(lastId)) {
                    fd.removeDownload(lastId);
                }
                // commit writes synchronously, so the new id is persisted before the download
                // starts.
                mPreferences.edit().putString(PREF_KEY_PREFIX + PREF_KEY_DOWNLOADID, id).commit();
            }

            Log.e(TAG, "begin to download: " + id);
            fd.startDownload(id);
        } else {
            Log.e(TAG, "start download error: " + appData);
            notifyUpdateFailResult(2, "no download id get.");
        }
    }

    /**
     * The next hourly check is scheduled before the result is examined, so it happens whatever the
     * outcome.
     */
    private void onCheckUpdateSucc(final UpdateInfo updateInfo) {
        mRequesting = false;
        mUpdateCheckRetrys = 0;
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, UPDATE_CHECK_INTERVAL);

        if (updateInfo == null) {
            Log.d(TAG, "update check succ: no update info: " + mPkgName + ", " + mPkgVersion);
            notifyUpdateFailResult(0, "no new version");
        } else {
            Log.d(TAG, "update check succ: " + mPkgName + ", " + mPkgVersion + ", " + updateInfo.pkgVer);
            if (!isNewVersion(updateInfo)) {
                Log.d(TAG, "update check succ: lastest");
                notifyUpdateFailResult(0, "no new version");
            } else if (DataOtaManager.getInstance().isVersionUpdateFailed(mPkgName, updateInfo.pkgVer)) {
                Log.d(TAG, "the pkg has update failed:" + updateInfo.pkgVer);
                notifyUpdateFailResult(0, "the version has init failed");
            } else if (mDownloadingVersion.equals(updateInfo.pkgVer)) {
                Log.d(TAG, "update downloading: " + updateInfo.pkgUrl);
                notifyUpdateFailResult(0, "the pkg is downloading");
            } else {
                downloadUpdate(updateInfo);
            }
        }
    }

    /**
     * Codes used here: 0 when no download is started, 2 for download errors; a RemoteException
     * from the callback is only printed.
     */
    private void notifyUpdateFailResult(int errorId, String desc) {
        if (mRequestCallback != null) {
            try {
                mRequestCallback.onResult(errorId, desc);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends {"clientInfo":{"channel","osVer"},"checkItems":[{"pkgName","pkgVer"}]}; an SDK string
     * such as "28" is sent as "android-28", and the prefix is added only if "android" is absent.
     */
    private void requestUpdateCheck() throws Exception {
        Log.d(TAG, "start check update: " + mPkgName);

        JSONObject reqJson = new JSONObject();

        String sdkVer = Build.VERSION.SDK;
        if (sdkVer.indexOf("android") == -1) {
            sdkVer = "android-" + sdkVer;
        }

        JSONObject clientInfo = new JSONObject();
        clientInfo.put("channel", mChannel);
        clientInfo.put("osVer", sdkVer);

        JSONObject checkItem = new JSONObject();
        checkItem.put("pkgName", mPkgName);
        checkItem.put("pkgVer", mPkgVersion);

        JSONArray checkItems = new JSONArray();
        checkItems.put(checkItem);

        reqJson.put("clientInfo", clientInfo);
        reqJson.put("checkItems", checkItems);

        final String reqData = reqJson.toString();
        Log.d(TAG, reqData);

        Request req = new Request.Builder()
                    .url(CHECKUPDATE_URL)
                    .post(RequestBody.create(MEDIA_TYPE_JSON, reqData))
                    .build();
        mHttpClient.newCall(req, "cpsp").enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onCheckUpdateFail();
                if (null != e) {
                    Log.e(TAG, "Request fail: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {
                // A reply is accepted only when "status" is 0 (a missing status reads as -1); only
                // the first element of "data" is used, and a missing or empty array counts as a
                // successful check with no update.
                String respBody = res.body().string();
                try {
                    JSONObject respJson = new JSONObject(respBody);
                    if (respJson.optInt("status", -1) != 0) {
                        // Calling onFailure with a null exception routes bad replies and parse
                        // errors into the same backoff as network errors, which is why onFailure
                        // checks e for null.
                        onFailure(call, null);
                        Log.e(TAG, "Request fail: respBody=" + respBody);
                    } else {
                        Log.d(TAG, "Request check succ: respBody=" + respBody);
                        JSONArray checkDatas = respJson.optJSONArray("data");
                        UpdateInfo updateInfo = null;
                        if (null != checkDatas && checkDatas.length() > 0) {
                            updateInfo = new UpdateInfo(checkDatas.getJSONObject(0));
                        }
                        onCheckUpdateSucc(updateInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * Only posts; the check itself runs later on the Handler's thread.
     */
    public void start() {
        mHandler.post(this);
    }

    /**
     * If building or sending the request throws, the flag is cleared so a later run can start a
     * new check.
     */
    @Override
    public void run() {
        if (!mRequesting) {
            try {
                mRequesting = true;
                requestUpdateCheck();
            } catch (Exception e) {
                mRequesting = false;
            }
        }
    }

    @Override
    public void onEvent(FileDownloader.DownloadInfo info, int eventType,
                        Bundle bundle) {
        // Event 5 is handled as a finished download and event 6 as a failed one; other events are
        // ignored.
        if (5 == eventType) {
            Log.i(TAG, "Update file download succ: " + info.url);

            File pkgFile = new File(info.targetFilePath);
            UpdateInfo updateInfo = null;
            try {
                updateInfo = new Gson().fromJson(info.appdata,
                    UpdateInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A file for another package, or for the version already current, is deleted and
            // reported as an error with code 2.
            if (updateInfo != null
                && (!updateInfo.pkgName.equals(mPkgName)
                || updateInfo.pkgVer.equals(mPkgVersion))) {
                pkgFile.delete();

                Log.i(TAG, "Update file download succ, bad not new version. "
                        + "currVer: " + mPkgVersion + ", pkgVer: " + updateInfo.pkgVer);
                notifyUpdateFailResult(2, "download file error.");
                return;
            }
            // If appdata could not be parsed, the file is kept and nothing is reported.
            if (updateInfo != null) {
                onUpdateDownloadCompleted(updateInfo, pkgFile);
            }
        } else if (6 == eventType) {
            Log.e(TAG, "Update file download error: " + info.url
                + ", updateInfo: " + info.appdata);
            // Clearing the downloading version lets the next check try the same version again.
            mDownloadingVersion = "";
            notifyUpdateFailResult(2, "download inner error.");
        }
    }

    /**
     * Clears the stored download id and adopts the new version as current, so later checks send
     * and compare against it; the callback itself receives the file.
     */
    @SuppressLint("ApplySharedPref")
    private void onUpdateDownloadCompleted(UpdateInfo updateInfo, File pkgFile) {
        mPreferences.edit().remove(PREF_KEY_PREFIX + PREF_KEY_DOWNLOADID).commit();

        mPkgVersion = updateInfo.pkgVer;
        mDownloadingVersion = "";

        synchronized (this) {
            if (mCallback != null) {
                UpdateInfoWithExtra info = new UpdateInfoWithExtra();
                info.updateInfo = updateInfo;
                info.baseDataPath = mBaseDataPath;
                info.isBaseDataZip = mIsBaseDataZip;
                info.isCopyFromAssert = mIsCopyFromAssert;
                info.dataUpdateDestPath = mDataUpdateDestPath;
                info.requestCallback = mRequestCallback;
                mCallback.onUpdateReady(info, pkgFile);
            }
        }
    }


    /**
     * 获取 taes sdk 设置的环境变量
     */
    private int getRequestEnv(Context context) {
        // Reads the environment setting as an int, defaulting to 0 when it is absent.
        return (int)SPUtils.getSP(context, "taes_account_env", Integer.class, 0);
    }

    private String getRequestBaseURL(Context context) {
        int env = getRequestEnv(context);
        String ENV_DEV = "dev.gateway.example";
        String ENV_FORMAL = "gateway.example";
        String ENV_FORMAL_INNER = "int.gateway.example";
        String baseUrl = ENV_FORMAL;
        // 0 or any unknown value selects the formal host, 1 the dev host, 2 the inner formal host.
        switch (env) {
            case 0:
                baseUrl = ENV_FORMAL;
                break;
            case 1:
                baseUrl = ENV_DEV;
                break;
            case 2:
                baseUrl = ENV_FORMAL_INNER;
                break;
            default:
                break;
        }
        TaesLog.d(TAG, "getRequestBaseURL requestEnv =  " + env);
        TaesLog.d(TAG, "getRequestBaseURL = " + baseUrl);
        return baseUrl;
    }

}
