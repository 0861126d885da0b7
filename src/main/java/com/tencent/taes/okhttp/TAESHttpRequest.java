/*
 * Builds and holds an OkHttp client for JSON POST requests, and lets callers set the header values
 * and server domain it applies. getTAESOkHttpClient lazily builds one client from a cached
 * builder. That builder chains the header, domain-switch, logging and gzip interceptors, resolves
 * hosts through TencentHttpDNS, takes its SSL factory and trust manager from CAUpdateManager, and
 * reports timings through RequestEventListener. postRequest sends a POST through that client and
 * uses Gson to parse a successful body into the given type. The three interceptors are static, so
 * the header and domain setters change state shared by every instance.
 */
package com.tencent.taes.okhttp;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.taes.okhttp.cacert.CAUpdateManager;
import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.okhttp.dns.TencentHttpDNS;
import com.tencent.taes.okhttp.interceptors.DomainSwitchInterceptor;
import com.tencent.taes.okhttp.interceptors.GzipRequestInterceptor;
import com.tencent.taes.okhttp.interceptors.HeaderParamsInterceptor;
import com.tencent.taes.okhttp.log.BaseILog;
import com.tencent.taes.okhttp.log.LogUtils;
import com.tencent.taes.okhttp.report.ReportEvent;
import com.tencent.taes.okhttp.report.RequestEventListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class TAESHttpRequest {
    public static final String TAG = "TAESHttpRequest";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and shared across all instances, so each setter below that writes to it changes its
     * state for every TAESHttpRequest and every builder that added it.
     */
    public final static HeaderParamsInterceptor mHeaderParamsInterceptor = new HeaderParamsInterceptor();
    public final static DomainSwitchInterceptor mDomainSwitchInterceptor = new DomainSwitchInterceptor();
    public final static GzipRequestInterceptor mGzipRequestInterceptor = new GzipRequestInterceptor();
    public OkHttpClient.Builder mSimpleOkHttpBuilder;
    public OkHttpClient.Builder mTAESOkHttpBuilder;
    public OkHttpClient mTaesOkHttpClient;
    public HttpLoggingInterceptor mLoggingInterceptor;
    public final TencentHttpDNS mTencentHttpDNS = new TencentHttpDNS();
    public RequestCostTimeCallBack mCostTimeCallBack;
    public Gson mGson;

    /**
     * Fixed forwarder handed to RequestEventListener when a builder is created, so a callback set
     * later through setRequestCostTimeCallBack still receives events; while none is set, events
     * are dropped.
     */
    public RequestCostTimeCallBack mInnerCostTimeCallBack = new RequestCostTimeCallBack() {
        @Override
        public void onRequestCostTime(ReportEvent event) {
            if (mCostTimeCallBack != null) {
                mCostTimeCallBack.onRequestCostTime(event);
            }
        }
    };

    public TAESHttpRequest() {
        // Writes each HTTP log line only when LogUtils.isOpenHttpLog() is true; if that check or
        // the info log throws, the line is written at error level instead.
        mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                try {
                    if (LogUtils.isOpenHttpLog()) {
                        LogUtils.i(TAG, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, message);
                }
            }
        });
        mGson = new Gson();
    }

    public Response getPostResponse(String url, String param) throws IOException {
        Request request = buildReq(url, param);
        // Blocking call; the caller owns the returned Response and must close it.
        return getTAESOkHttpClient().newCall(request).execute();
    }

    public void getPostResponse(String url, String param, Callback callback) {
        Request request = buildReq(url, param);
        // Asynchronous; OkHttp invokes the callback on its own dispatcher thread, not on the
        // caller's thread.
        getTAESOkHttpClient().newCall(request).enqueue(callback);
    }

    private Request buildReq(String url, String param) {
        // A null param becomes an empty POST body, so the request still carries a body.
        if (param == null) {
            param = "";
        }
        RequestBody body = RequestBody.create(JSON, param);
        Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/json; charset=utf-8")
                        .post(body).build();
        return request;
    }

    public OkHttpClient.Builder getSimpleOkHttpBuilder() {
        // Created once and then reused; unlike the TAES builder, it has no domain-switch or
        // logging interceptor and no custom SSL setup, and only the builder is returned, so
        // callers build their own client from it.
        if (mSimpleOkHttpBuilder == null) {
            mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            mSimpleOkHttpBuilder = new OkHttpClient.Builder().addInterceptor(mHeaderParamsInterceptor)
                            .addInterceptor(mGzipRequestInterceptor).dns(mTencentHttpDNS)
                            .eventListenerFactory(RequestEventListener.get(mInnerCostTimeCallBack));
        }
        return mSimpleOkHttpBuilder;
    }

    public OkHttpClient.Builder getTAESOkHttpBuilder() {
        if (mTAESOkHttpBuilder == null) {
            mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Application interceptors run in the order they were added, so headers are applied
            // first, then domain switching, and the logger records the request after both and
            // before the gzip interceptor runs.
            mTAESOkHttpBuilder = new OkHttpClient.Builder().addInterceptor(mHeaderParamsInterceptor)
                            .addInterceptor(mDomainSwitchInterceptor).addInterceptor(mLoggingInterceptor)
                            .addInterceptor(mGzipRequestInterceptor).dns(mTencentHttpDNS).sslSocketFactory(CAUpdateManager.getInstance().getSSLSocketFactory(),CAUpdateManager.getInstance().getTrustManager())
                            .eventListenerFactory(RequestEventListener.get(mInnerCostTimeCallBack));
        }
        return mTAESOkHttpBuilder;
    }

    public OkHttpClient getTAESOkHttpClient() {
        // Built once from the cached builder; OkHttpClient.Builder.build copies its settings, so
        // later changes to the builder do not reach this client.
        if (mTaesOkHttpClient == null) {
            mTaesOkHttpClient = getTAESOkHttpBuilder().build();
        }
        return mTaesOkHttpClient;
    }

    /**
     * 发起post请求
     *
     * @param url            服务器地址
     * @param param          post请求参数
     * @param dataStructType 返回数据类型
     * @param <T>            Generic class
     * @return 返回数据，失败时为 null
     */
    public <T> T postRequest(String url, String param, Type dataStructType) {
        try {
            Response response = getPostResponse(url, param);
            // Example: a 404 reply skips parsing, is closed below and yields null; an exception
            // from the call or from Gson is logged and also yields null.
            if (response.isSuccessful()) {
                // The response is not closed explicitly. Reading body().string() consumes and
                // closes the body, and a non-successful response is closed below.
                String data = response.body() != null ? response.body().string() : null;
                // Gson.fromJson returns null for a null or empty string, so a missing body also
                // gives null.
                return mGson.fromJson(data, dataStructType);
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "postRequest Request failed: ", e);
        }
        return null;
    }

    public void setAppType(String appType) {
        // Writes into the static header interceptor, so this and the other header setters below
        // affect requests from every instance.
        mHeaderParamsInterceptor.setAppType(appType);
    }

    public void setChannel(String channel) {
        mHeaderParamsInterceptor.setChannel(channel);
    }

    /**
     * header参数 clientId
     */
    public void setClientId(String clientId) {
        mHeaderParamsInterceptor.setClientId(clientId);
    }

    /**
     * header参数 deviceId
     */
    public void setDeviceId(String deviceId) {
        mHeaderParamsInterceptor.setDeviceId(deviceId);
    }

    public void setILog(BaseILog iLogImpl) {
        // Sets the LogUtils implementation globally, which includes the output of this class's
        // HTTP logger.
        LogUtils.setLogImpl(iLogImpl);
    }

    /**
     * 提前预解析的域名
     *
     * @param hostList 域名列表
     */
    public void setPreParseHostNames(List<String> hostList) {
        FetchTencentHttpDNS.setPreParseHostNames(hostList);
    }

    public void setRequestCostTimeCallBack(RequestCostTimeCallBack costTimeCallBack) {
        // mInnerCostTimeCallBack reads this field on each event, so it can be set or replaced
        // after clients are built; setting null stops delivery.
        mCostTimeCallBack = costTimeCallBack;
    }

    /**
     * header参数 videhelID
     */
    public void setVehicleId(String videhelID) {
        mHeaderParamsInterceptor.setVehicleId(videhelID);
    }

    /**
     * header参数 weCarID
     */
    public void setWeCarId(String weCarID) {
        mHeaderParamsInterceptor.setWeCarId(weCarID);
    }

    /**
     * 切换服务器地址
     */
    public void switchDomainUrl(String domainUrl) {
        // Both the interceptor and CAUpdateManager are told the new domain, the interceptor first;
        // because that interceptor is shared, every instance switches.
        mDomainSwitchInterceptor.switchDomainUrl(domainUrl);
        CAUpdateManager.getInstance().switchDomainUrl(domainUrl);
    }

    /**
     * Receives each ReportEvent that RequestEventListener emits, passed on through
     * mInnerCostTimeCallBack.
     */
    public interface RequestCostTimeCallBack {
        void onRequestCostTime(ReportEvent reportEvent);
    }
}
