/*
 * Reports the versions of a set of packages to a report server, working on its own handler thread
 * and only in a process whose name ends with "coreService". start stores the account API, creates
 * the thread and posts pullAppAllowList. That method merges a server allow list into the package
 * set and then posts uploadAppInfo. uploadAppInfo waits for a WeCarId, builds the batch JSON and
 * hands it to postReport, which signs and posts it, retrying every retryDelayMs until
 * checkClientAuth accepts the response, then shuts the thread down. The same app list is also
 * forwarded through DeviceShadowReportClient.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.taes.Log;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.impl.shadowdevice.DeviceShadowReportClient;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.helper.SignHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReport {

    /**
     * Set by start even when start then returns early; supplies the WeCarId, nonce and session key
     * used for every upload.
     */
    private IAccountApi accountApi;
    private HandlerThread handlerThread;
    private Handler handler;
    private Context context;
    /**
     * Static, so the constructor of each new instance replaces it; postReport sends through it.
     */
    private static OkHttpClient httpClient;
    private TaaHttpRequest httpRequest;

    /**
     * Seeded into reportPackageSet by the constructor, so these packages are always reported.
     */
    private String[] defaultPackages = new String[]{
            "com.tencent.wecarmusic",
            "com.tencent.wecarmusicp",
            "com.tencent.wecarnews",
            "com.tencent.wecarnavi",
            "com.tencent.wecarspeech",
            "com.tencent.taiscene",
            "com.tencent.wecarflow",
            "com.tencent.wecar",
            "com.tencent.wecarmas",
            "com.tencent.taiservice",
            "com.tencent.taes",
            "com.tencent.mm",
    };

    /**
     * Only grows, from the defaults, the server allow list and addPackage; a set, so duplicate
     * names collapse.
     */
    private HashSet<String> reportPackageSet = new HashSet();

    /**
     * One delay of 10 000 ms shared by the WeCarId wait, the allow-list retry and the post retry.
     */
    private long retryDelayMs = 10 * 1000;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public AppInstallReport(Context context) {
        Log.e("AppInstallReport", "AppInstallReport");
        this.context = context;
        httpClient = TaaHttpRequest.getSimpleClient();
        httpRequest = new TaaHttpRequest();
        reportPackageSet.addAll(Arrays.asList(defaultPackages));
    }

    private void uploadAppInfo() {
        String weCarId = null;
        if (accountApi != null) {
            WeCarAccount weCarAccount = accountApi.getWeCarAccount();
            if (weCarAccount != null) {
                weCarId = weCarAccount.getWeCarId();
            }
        }
        // With no WeCarId yet, the whole upload is retried on the report thread 10 s later, so the
        // handler must already exist.
        if (TextUtils.isEmpty(weCarId)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadAppInfo();
                }
            }, retryDelayMs);
            return;
        }
        String url = getReportHost() + "/stat/reportVerBatch";
        JSONObject request = new JSONObject();
        try {
            // A null array sends nothing, and nothing re-posts the upload.
            JSONArray jsonArray = PackageUtils.getPackagesAndTAIInfo(context, reportPackageSet.toArray(new String[0]));
            if (jsonArray != null) {
                Log.e("AppInstallReport", "uploadAppInfo jsonArray=" + jsonArray);
                request.put("ver", "4");
                request.put("appInfos", jsonArray);
                request.put("wecarid", weCarId);
                request.put("version", "1");
                // postReport only queues the send on the handler, while the forward below runs at
                // once on the current thread.
                postReport(url, "/stat/reportVerBatch", request.toString());
                reportAppList(jsonArray.toString()); // 转发到协同端
            }
        } catch (Exception e) {
            Log.e("AppInstallReport", "uploadAppInfo,url=" + url + ",request=" + request, e);
        }
    }

    private void stopReportThread() {
        if (handler != null && handlerThread != null) {
            handler.removeCallbacksAndMessages(null);
            handlerThread.quitSafely();
            handler = null;
            handlerThread = null;
        }
    }

    /**
     * Picks the host from the request environment: 0, 1 and 2 select the three listed hosts, and
     * any other value uses the default.
     */
    private static String getReportHost() {
        String result;
        int env = CommonAccountRequest.getRequestEnv();
        switch (env) {
            case 0:
                result = "https://report.example";
                break;
            case 1:
                result = "https://proxy.example";
                break;
            case 2:
                result = "https://proxy.example/predist";
                break;
            default:
                result = "gateway.example";
                break;
        }
        return result;
    }

    private void pullAppAllowList() {
        String url = null;
        try {
            url = "https://" + CommonAccountRequest.getRequestBaseURL() + "/preferencesync/metadata/load_app_allow_list";
            // POSTs an empty body to the account base URL.
            Response response = httpRequest.getPostResponse(url, "");
            String body = response.body().string();
            Log.d("pullAppAllowList", "body:" + body + " response：" + response.code() + "  url:" + url);
            if (response.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(body);
                // "data" is read as a string and parsed again, so it may hold a nested object or a
                // JSON-encoded string.
                String dataStr = jsonObject.optString("data");
                if (!TextUtils.isEmpty(dataStr)) {
                    JSONObject dataObj = new JSONObject(dataStr);
                    JSONArray array = dataObj.optJSONArray("appAllowList");
                    if (array != null && array.length() != 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            reportPackageSet.add(array.getString(i));
                        }
                    }
                }
                // Any successful response, even one with no allow list, moves on to the upload
                // with the packages known so far.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadAppInfo();
                    }
                });
                return;
            }
        } catch (Exception e) {
            Log.e("AppInstallReport", "Request Fail :" + e.getMessage());
        }
        // Reached on a failed status or any exception, such as a network or parse error; the whole
        // pull is retried after retryDelayMs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullAppAllowList();
            }
        }, retryDelayMs);
    }

    /**
     * Returns false only when the body carries err 5 with an sKey; it then stores the new key and
     * nonce. For example {"err":5,"sKey":"k","nonce":7} updates the session and returns false,
     * while {"err":0} returns true.
     */
    private boolean checkClientAuth(String responseBody) {
        try {
            JSONObject response = new JSONObject(responseBody);
            if (response.has("err")) {
                int err = response.getInt("err");
                if (err == 5 && response.has("sKey")) {
                    String sKey = response.getString("sKey");
                    long nonce = response.getLong("nonce");
                    Log.e("AppInstallReport", "checkClientAuth nonce:" + nonce);
                    accountApi.updateSessionKey(sKey, nonce);
                    return false;
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON, or err 5 without a nonce, ends here and counts as accepted.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 转发到协同端
     *
     * @param appInfos
     */
    private void reportAppList(String appInfos) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appInfos", appInfos);
        DeviceShadowReportClient.getInstance()
                .report("appList", map);
    }

    public void start(IAccountApi accountApi) {
        this.accountApi = accountApi;
        if (!PackageUtils.getProcessName(context).endsWith("coreService")) {
            Log.e("AppInstallReport", "UploadAppInfo only on CoreService !");
            return;
        }
        if (this.accountApi == null) {
            Log.e("AppInstallReport", "Account Api is Null !");
            return;
        }
        // A second start reuses the running thread, but it still posts another pull.
        if (handler == null && handlerThread == null) {
            handlerThread = new HandlerThread("Install_Report_Thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                pullAppAllowList();
            }
        });
    }

    private void postReport(String url, final String path, final String body) {
        // Clears every pending message, including WeCarId and post retries, so only this report
        // stays queued.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each attempt rebuilds from the original body, so a retry picks up the nonce
                    // and session key that checkClientAuth may have just updated.
                    JSONObject params = new JSONObject(body);
                    params.put("nonce", accountApi.getNonce());
                    params.put("sKey", accountApi.getSessionKey());
                    // The signature covers the path and params that already hold nonce and sKey,
                    // so sig has to be added last.
                    params.put("sig", SignHelper.generateSigForHttpPost(path, params));
                    RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, params.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                    Log.e("AppInstallReport", "post:" + url);
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            // A false result falls through to close the response and schedule a
                            // retry.
                            if (checkClientAuth(body)) {
                                Log.d("AppInstallReport", "Install Report Success !");
                                // Success ends the thread; a later addPackage then skips the
                                // upload because the handler is null.
                                stopReportThread();
                                return;
                            }
                        } catch (IOException e) {
                            Log.e("AppInstallReport", "Request Fail :" + e.getMessage());
                        }
                    }
                    response.close();
                } catch (Exception e) {
                    Log.e("AppInstallReport", "post", e);
                }
                // Removing the runnable before re-posting it keeps at most one pending copy of it.
                handler.removeCallbacks(this);
                handler.postDelayed(this, retryDelayMs);
            }
        });
    }

    public void stop() {
        stopReportThread();
    }

    public void addPackage(String pkg) {
        reportPackageSet.add(pkg);
        if (accountApi != null && handler != null) {
            // Uploads straight away on the caller's thread. Skipped before start, or after the
            // thread is stopped, when the handler is null.
            uploadAppInfo();
        }
    }
}
