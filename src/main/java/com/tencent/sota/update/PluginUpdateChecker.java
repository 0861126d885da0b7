/*
 * Asks the upgrade gateway which of the host app's plugins have newer versions and reports the
 * result through an UpdateCallback. startCheck creates one RequestTask and runs it via ThreadUtil.
 * The task builds a JSON body of client and installed-plugin versions, adds the gateway headers,
 * and enqueues an OkHttp POST whose reply goes to ResponseCallback. That callback checks the HTTP
 * code, verifies the response signature with SignatureVerifier, parses the JSON and calls either
 * onSuccess or onError. onDestroy cancels the task's current call.
 */
package com.tencent.sota.update;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaPluginRequestBean;
import com.tencent.sota.bean.SotaPluginResponseBean;
import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.download.SotaHttpRequestMgr;
import com.tencent.sota.utils.JsonUtil;
import com.tencent.sota.utils.PackageUtil;
import com.tencent.sota.utils.SotaUpdateUtil;
import com.tencent.sota.utils.ThreadUtil;
import com.tencent.sota.utils.apm.SotaAPMUtils;
import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PluginUpdateChecker implements UpdateChecker {

    /**
     * Content type of the JSON body sent in every request.
     */
    private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /** The upgrade gateway used instead of the production/development one when set. */
    private static volatile String sGatewayUrl;
    /**
     * Created by the first startCheck and then kept; later calls run this same task again, so the
     * arguments from the first call stay in effect.
     */
    @Nullable
    private volatile RequestTask task;

    /**
     * True when the response has nothing to install; only the first entry is checked, so a list
     * such as [null, item] also counts as no upgrade.
     */
    private static boolean hasNoUpgrade(SotaPluginResponseBean body) {
        return body.data == null || body.data.upgradeList == null || body.data.upgradeList.isEmpty() || body.data.upgradeList.get(0) == null;
    }

    /**
     * The value is read at each run, so a new one applies to the next request; passing null goes
     * back to choosing the gateway by useProd.
     */
    public static void setGatewayUrl(String gatewayUrl) {
        sGatewayUrl = gatewayUrl;
    }

    @Override
    public void startCheck(@NonNull Application application, @NonNull UpdateCallback callback, boolean useProd, @NonNull String channel, @NonNull String wecarId, @NonNull String appKeyId, @NonNull String wecarUserId, @NonNull List<String> pluginIdList) {
        if (task == null) {
            task = new RequestTask(application, wecarId, channel, useProd, appKeyId, wecarUserId, pluginIdList, callback);
        }
        // The task can run again while an earlier call is still pending; each run replaces call
        // with its new Call.
        ThreadUtil.execute(task);
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel();
        }
    }

    private static final class RequestTask implements Runnable {

        private final UpdateCallback callback;
        private final Application application;
        private final String wecarId;
        private final String channel;
        private final boolean useProduction;
        private final String appKey;
        private final String userId;
        private final List<String> pluginNames;
        @NonNull
        private final Callback responseCallback;
        /**
         * Volatile because run assigns it on a worker thread while cancel may read it from another
         * thread.
         */
        private volatile Call call;

        private RequestTask(Application application, String wecarId, String channel, boolean useProduction, String appKey, String userId, List<String> pluginNames, UpdateCallback callback) {
            this.application = application;
            this.wecarId = wecarId;
            this.channel = channel;
            this.useProduction = useProduction;
            this.appKey = appKey;
            this.userId = userId;
            this.callback = callback;
            this.pluginNames = pluginNames;
            // One ResponseCallback per task, shared by every run of that task.
            responseCallback = new ResponseCallback(application, callback);
        }

        @NonNull
        private SotaPluginRequestBean buildRequestBean() {
            SotaPluginRequestBean bean = new SotaPluginRequestBean();
            SotaPluginRequestBean.ClientInfoBean clientInfo = bean.clientInfo;
            // deviceId and wecarId always carry the same value.
            clientInfo.deviceId = clientInfo.wecarId = wecarId;
            clientInfo.userId = userId;
            clientInfo.channel = channel;
            clientInfo.pkgName = application.getPackageName();
            PackageInfo info = PackageUtil.getPackageInfoByName(application, application.getPackageName());
            // If the host package info is missing, the request sends an empty version name and
            // code 0 instead of failing.
            clientInfo.pkgVer = (info != null ? info.versionName : "");
            clientInfo.pkgVerCode = (info != null ? info.versionCode : 0);
            Map<String, PackageInfo> installedPackages = PackageUtil.getPackageInfos(application, pluginNames);
            for (String packageName : pluginNames) {
                PackageInfo packageInfo = installedPackages.get(packageName);
                String name = (packageInfo != null ? packageInfo.versionName : "");
                int code = (packageInfo != null ? packageInfo.versionCode : 0);
                // Plugins with no installed version name are left out; for example, with
                // pluginNames [a, b] and only a installed, plugins holds only a's entry.
                if (!TextUtils.isEmpty(name))
                    bean.plugins.add(new SotaPluginRequestBean.PluginsBean(packageName, name, code));
            }
            return bean;
        }

        public void cancel() {
            // Only the latest Call is cancelled; OkHttp reports a call cancelled before its
            // response through onFailure, which gives the callback -2.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }

        @Override
        public void run() {
            String requestBoby = JsonUtil.toJson(buildRequestBean());
            // A gateway URL set through setGatewayUrl overrides useProduction; the endpoint path
            // is appended in either case.
            String requestUrl = (sGatewayUrl != null ? sGatewayUrl : useProduction ? "https://gw.update.example" : "https://devgw.update.example") + "/sota/v2/checkApkUpgrade";
            // The headers are computed from this exact serialized body and the appKey, and the
            // same string is posted below.
            Map<String, String> headers = SotaUpdateUtil.buildTaiHeaders(requestBoby, appKey);
            headers.put("X-TAI-WecarId", wecarId);
            headers.put("X-TAI-SeqId", UUID.randomUUID().toString());
            SotaLogUtil.e("SOTA_TAES", "Request Url: " + requestUrl + " Head:" + headers + " Boby: " + requestBoby);
            try {
                Request.Builder builder = new Request.Builder().url(requestUrl).post(RequestBody.create(jsonType, requestBoby));
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                Request request = builder.build();
                call = SotaHttpRequestMgr.getInstance().getClient().newCall(request);
                // Asynchronous: run returns at once and the result arrives in responseCallback on
                // an OkHttp thread.
                call.enqueue(responseCallback);
            } catch (Exception e) {
                SotaLogUtil.e("SOTA_TAES", "OkHttpClient.enqueue: ", e);
                callback.onError(-4, e.getMessage());
            }

        }
    }

    private static class ResponseCallback implements Callback {

        private final UpdateCallback callback;
        private final Application application;

        ResponseCallback(Application application, UpdateCallback cb) {
            this.application = application;
            callback = cb;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            String msg = e.getMessage();
            SotaLogUtil.d("SOTA_TAES", "onFailure: " + msg);
            callback.onError(-2, msg);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            String dataResponse;
            // The whole body is read into a string before the status code is checked, so error
            // bodies are also logged and passed to onError.
            ResponseBody body = response.body();
            if (body != null) {
                dataResponse = body.string();
            } else {
                dataResponse = "";
            }
            int responseCode = response.code();
            SotaLogUtil.e("SOTA_TAES", "onResponse: " + responseCode + " data:" + dataResponse);
            // The APM monitor is ended on every response, whatever its code, but never in
            // onFailure.
            SotaAPMUtils.endResourceMonitor("sota", "sota_check_Update", "sota_get_data_net");
            if (responseCode == 200) {
                String headsign = response.header("X-TAI-RESP-SIGN");
                // The check runs on the raw text before any parsing; a missing header or an empty
                // body fails it and yields -1.
                if (!SignatureVerifier.verifySignature(headsign, dataResponse)) {
                    callback.onError(-1, "onResponse: HeadCheck err!");
                    return;
                }
                SotaPluginResponseBean bean;
                try {
                    bean = JsonUtil.fromJson(dataResponse, SotaPluginResponseBean.class);
                } catch (Exception e) {
                    SotaLogUtil.e("SOTA_TAES", "onResponse: GsonUtils err:", e);
                    callback.onError(-1, "onResponse: GsonUtils err!");
                    return;
                }
                // A null parse result or a non-zero status reports -1, with the raw body as the
                // message.
                if (bean == null || bean.status != 0) {
                    callback.onError(-1, dataResponse);
                    return;
                }
                if (hasNoUpgrade(bean)) {
                    // Already up to date: the caller gets an empty style and an empty list, still
                    // with status 200.
                    callback.onSuccess(200, SotaDisplayStyleBean.createEmptyBean(), Collections.emptyList());
                } else {
                    bean.refreshUpdateListStatus(application);
                    callback.onSuccess(200, bean.data.displayStyle, bean.data.upgradeList);
                }
            } else {
                // Any code other than 200, including other 2xx codes, reports -2 with the body
                // text.
                callback.onError(-2, dataResponse);
            }
        }
    }
}
