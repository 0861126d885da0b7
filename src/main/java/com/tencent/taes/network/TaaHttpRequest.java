/*
 * Sends HTTP requests through one of two backends picked once from the "taahttp_config.json"
 * flavor config. When useTaa is set, requests go through a TaaHttpClient on the TaaClient layer
 * with shared memory. Otherwise they go through a TAESHttpRequest-based OkHttp client. All state
 * is static, so every instance shares the chosen mode, the clients and the cached channel, device,
 * vehicle and WeCar ids; until init succeeds, mUserTaa stays false and every call takes the TAES
 * path. Identity values arrive from device-info and account callbacks and are pushed into
 * whichever backend is active. Timing data from either backend is turned into network report
 * events.
 */
package com.tencent.taes.network;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.lib.taacc.os.SharedMem;
import com.tencent.taes.Log;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.configmgr.FlavorConfigManager;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESDeviceInfoListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.okhttp.cacert.CAUpdateManager;
import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.okhttp.log.BaseILog;
import com.tencent.taes.okhttp.report.ReportEvent;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.listener.IAccountClientEventListener;
import com.tencent.taes.remote.api.network.ITaaHttpRemoteApi;
import com.tencent.taes.remote.impl.bizeventreport.NetReportClient;
import com.tencent.taes.remote.impl.bizeventreport.NetReportEventBuilder;
import com.tencent.taes.remote.impl.bizeventreport.NetReportV2EventBuilder;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TaaHttpClient;
import okhttp3.TaaSwitchCtrl;

/**
 * Instance methods only build and send requests; all configuration lives in the static members
 * below, so separate instances behave identically.
 */
@Keep
public class TaaHttpRequest {
    private static final String TAG = TaaHttpRequest.class.getSimpleName();
    /**
     * Always true, so every guarded debug log below is emitted.
     */
    private static final boolean DEBUG = true;

    private static final String CHANNEL_KEY = "channel_id";
    private static final String DEVICEID_KEY = "device_id";
    private static final String VEHICLEID_KEY = "vehicle_id";
    private static final String WECARID_KEY = "wecar_id";
    /**
     * Stat values equal to this string count as "not measured" and are left out of the report.
     */
    private static final String DEFAULT_TIME_VALUE = "0";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built only on the Taa path of initHttpClient; it stays null in TAES mode, where no code path
     * here reads it.
     */
    private static TaaHttpClient mClient;
    /**
     * Serialises initInner so concurrent init calls cannot build clients or register listeners
     * twice.
     */
    private static final Object mLock = new Object();
    /**
     * Set only at the end of a complete initInner; a rejected config returns early and leaves it
     * false, so a later init re-reads the config.
     */
    private static boolean mInited = false;
    private static Gson mGson;
    /**
     * The four id caches start empty so the first non-empty value is always pushed; setters
     * compare against them to skip repeats.
     */
    private static String mChannel = "";
    private static String mDeviceId = "";
    private static String mVehicleId = "";
    private static String mWecarId = "";
    /**
     * Filled lazily by getTaaVersion; an empty result is fetched again on the next call.
     */
    private static String mTaaVersion = "";
    /**
     * Backend selector read by every routing method; it keeps its false default until initInner
     * reads the config.
     */
    private static boolean mUserTaa = false;
    private static IAccountApi mAccountApi;

    /**
     * Receives one ReportEvent per finished TAES request or HttpDNS fetch and copies its fields
     * into a V2 report tagged "okhttp".
     */
    private static TAESHttpRequest.RequestCostTimeCallBack costTimeCallBack = new TAESHttpRequest.RequestCostTimeCallBack() {
        @Override
        public void onRequestCostTime(ReportEvent event) {
            // The remote API is assigned asynchronously in initInner, so hosts seen before it
            // loads are not recorded.
            if (mTaaHttpRemoteApi != null) {
                mTaaHttpRemoteApi.addDnsHost(event.getRequestHost());
            }
            NetReportV2EventBuilder builder = new NetReportV2EventBuilder();
            builder.setConnectTime(event.getConnectCost());
            builder.setCost(event.getTotalCost());
            builder.setRequestUrl(event.getRequestUrl());
            builder.setProtocol(event.getProtocol());
            builder.setDnsCost(event.getDnsCost());
            builder.setTls(event.getTls());
            builder.setRequestBodyCost(event.getRequestBodyCost());
            builder.setRequestHeaderCost(event.getRequestHeaderCost());
            builder.setResponseHeaderCost(event.getResponseHeaderCost());
            builder.setResponseBodyCost(event.getResponseBodyCost());
            builder.setResponseHeaderSize(event.getResponseHeaderSize());
            builder.setResponseBodySize(event.getResponseBodySize());
            builder.setSeqId(event.getSeqId());
            builder.setMethod(event.getMethod());
            builder.setRequestBodySize(event.getRequestBodySize());
            builder.setRequestHeaderSize(event.getRequestHeaderSize());
            builder.setRequestHost(event.getRequestHost());
            builder.setSecureConnectCost(event.getSecureConnectCost());
            builder.setConnectStartTime(event.getConnectStartTime());
            builder.setConnectEndTime(event.getConnectEndTime());
            builder.setSecureConnectStartTime(event.getSecureConnectStartTime());
            builder.setSecureConnectEndTime(event.getSecureConnectEndTime());
            builder.setRequestHeaderStartTime(event.getRequestHeaderStartTime());
            builder.setRequestHeaderEndTime(event.getRequestHeaderEndTime());
            builder.setRequestBodyStartTime(event.getRequestBodyStartTime());
            builder.setRequestBodyEndTime(event.getRequestBodyEndTime());
            builder.setResponseHeaderStartTime(event.getResponseHeaderStartTime());
            builder.setResponseHeaderEndTime(event.getResponseHeaderEndTime());
            builder.setResponseBodyStartTime(event.getResponseBodyStartTime());
            builder.setResponseBodyEndTime(event.getResponseBodyEndTime());
            builder.setDnsStartTime(event.getDnsStartTime());
            builder.setDnsEndTime(event.getDnsEndTime());
            builder.setRspTimestamp(event.getRspTimestamp());
            builder.setReqTimestamp(event.getReqTimestamp());
            builder.setCode(event.getResponseCode());
            builder.setRequestIp(event.getRequestIp());
            builder.setMsg(event.getMsg());
            builder.setType("okhttp");
            builder.putExtra("taaversion", getTaaVersion());
            // Only an exact 200 counts as success; for example, 204 or 304 is reported as a
            // failure.
            boolean isSuccess = event.getResponseCode() == 200;
            NetReportClient.getInstance().report(builder, isSuccess);

        }
    };


    private static TAESHttpRequest mTAESHttpRequest;

    /**
     * Built at class load from SimpleHttpBuilder with a 10 s connect timeout; getSimpleClient
     * returns it in Taa mode.
     */
    private static OkHttpClient mSimpleClient = new TaaHttpClient.SimpleHttpBuilder()
            .connectTimeout(10, TimeUnit.SECONDS).build();

    static {
        // Static initialisers run in text order, so this block must precede mTAESClient below,
        // which dereferences mTAESHttpRequest; costTimeCallBack is already assigned because it is
        // declared above.
        mTAESHttpRequest = TaaHttpClient.getTAESHttpRequest();
        mTAESHttpRequest.setRequestCostTimeCallBack(costTimeCallBack);
        FetchTencentHttpDNS.setRequestCostTimeCallBack(costTimeCallBack);
    }

    /**
     * TAES-mode counterpart of mSimpleClient, also with a 10 s connect timeout.
     */
    private static OkHttpClient mTAESClient = mTAESHttpRequest.getSimpleOkHttpBuilder()
            .connectTimeout(10, TimeUnit.SECONDS).build();

    /**
     * Set only by the "TaaHttp" loadApi success callback; it is null until then and if loading
     * fails.
     */
    private static ITaaHttpRemoteApi mTaaHttpRemoteApi;


    /**
     * Only WeCar id registration and change events matter here; the other callbacks are
     * deliberately empty.
     */
    private static final IAccountClientEventListener mAccountClientEventListener = new IAccountClientEventListener() {
        @Override
        public void onAuthChanged(boolean isLogin, String wxOpenId) {

        }

        @Override
        public void onWeCarIdRegistered(WeCarAccount weCarAccount) {
            // An empty or missing WeCar id skips the update entirely, so the channel is not
            // changed from this event either.
            if (weCarAccount != null && !TextUtils.isEmpty(weCarAccount.getWeCarId())) {
                setWecarId(weCarAccount.getWeCarId());
                setChannel(weCarAccount.getChannel());
            }
        }

        @Override
        public void onWeCarIdChanged(WeCarAccount preWeCarAccount, WeCarAccount curWeCarAccount) {
            if (curWeCarAccount != null && !TextUtils.isEmpty(curWeCarAccount.getWeCarId())) {
                setWecarId(curWeCarAccount.getWeCarId());
                setChannel(curWeCarAccount.getChannel());
            }
        }

        @Override
        public void onWXAccountBind(TxAccount txAccount) {

        }

        @Override
        public void onWXAccountUnbind(TxAccount txAccount) {

        }

        @Override
        public void onWXAccountUpdate(TxAccount preTxaccount, TxAccount curTxaccount) {

        }

        @Override
        public void onWXTicketUpdate(String preWxTicket, String curWxTicket) {

        }
    };

    /**
     * Builds a JSON POST for the Taa path; a null body becomes an empty string because
     * RequestBody.create does not accept null content.
     */
    private Request buildReq(String url, String jsonString) {
        if (jsonString == null) {
            jsonString = "";    //okhttp not accept null
        }
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request req = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .build();
        return req;
    }

    /**
     * Returns the simple client for the active mode: mSimpleClient when Taa is on, otherwise
     * mTAESClient.
     */
    public static OkHttpClient getSimpleClient() {
        if (mUserTaa) {
            return mSimpleClient;
        } else {
            return mTAESClient;
        }
    }

    /**
     * In Taa mode this returns mClient, which initHttpClient builds in the same init pass that
     * sets mUserTaa.
     */
    public static OkHttpClient getTAESClient() {
        if (mUserTaa) {
            return mClient;
        } else {
            return mTAESHttpRequest.getTAESOkHttpClient();
        }
    }

    /**
     * Reads the version only while the cache is empty, so a non-empty result is queried once.
     */
    private static String getTaaVersion() {
        if (TextUtils.isEmpty(mTaaVersion)) {
            mTaaVersion = TaaClient.gGetVersion();
        }
        return mTaaVersion;
    }


    /**
     * Public entry point; after one successful run, further calls do nothing because initInner
     * checks mInited.
     */
    public static void init() {
        if (DEBUG) Log.d(TAG, "init");
        initInner();
    }

    /**
     * Configures the backend chosen by mUserTaa, which initInner must set before calling this
     * method.
     */
    private static void initHttpClient(String workDir, TaaConfigBean taaConfigBean) {
        if (mUserTaa) {
            if (DEBUG) Log.d(TAG, "TaaHttp workDir = " + workDir);
            com.tencent.lib.taacc.ContextHolder.setContext(ContextHolder.getContext());
            // Context, work dir, log path and host are all set before gInitialize runs; the status
            // hook, client and shared memory are set up only after it.
            TaaClient.gSetWorkDir(workDir);
            TaaClient.gSetLogPath("", CloudTaesLog.getLogLevel(), CloudTaesLog.isLogcatEnable());
            TaaClient.gClient().setHost(taaConfigBean.scheme, CommonAccountRequest.getRequestBaseURL());
            if (DEBUG)
                Log.d(TAG, "init mChannel = " + mChannel + " mDeviceId = " + mDeviceId +
                        " mVehicleId = " + mVehicleId);
            TaaClient.gInitialize();
            // Routes per-call statistics into mHook, which reports them as "taa" events.
            TaaHttpClient.setStatusCallbackHook(mHook);

            // client初始化
            mClient = new TaaHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
            //初始化共享内存
            initShareMemory();
        } else {
            mTAESHttpRequest.setILog(httpLog);
            mTAESHttpRequest.switchDomainUrl(taaConfigBean.scheme + "://" + CommonAccountRequest.getRequestBaseURL());
        }
        // Runs in both modes, so TaaHttpClient's TAES request object always logs through httpLog.
        TaaHttpClient.getTAESHttpRequest().setILog(httpLog);
    }

    /**
     * Reads the config, picks the mode, sets up the client, and then registers the device-info and
     * account sources that feed the id setters.
     */
    private static void initInner() {
        synchronized (mLock) {
            if (!mInited) {
                mGson = new Gson();
                BaseConfig jsonConfig = FlavorConfigManager.getInstance().getConfig("taahttp_config.json");
                Log.d(TAG, "initInner jsonConfig:" + jsonConfig.getConfigContentString());
                TaaConfigBean taaConfigBean = mGson.fromJson(
                        jsonConfig.getConfigContentString(), TaaConfigBean.class);

                // A missing config, host or scheme aborts before mInited is set, leaving the TAES
                // defaults in place.
                if (taaConfigBean == null || TextUtils.isEmpty(taaConfigBean.host) || TextUtils.isEmpty(taaConfigBean.scheme)) {
                    return;
                }
                // The app's external files directory overrides the config workDir; the config
                // value is used only when that directory is unavailable.
                File filePath = ContextHolder.getContext().getExternalFilesDir(null);
                String workDir = taaConfigBean.workDir;
                if (filePath != null) {
                    workDir = filePath.getAbsolutePath();
                }
                // The mode must be fixed before initHttpClient, which branches on it;
                // TaaSwitchCtrl.enableTaa receives the same value.
                mUserTaa = taaConfigBean.isUseTaa();
                CAUpdateManager.getInstance().setEnableSystemCa(taaConfigBean.enableSysCa);
                TaaSwitchCtrl.enableTaa = mUserTaa; //控制taa使用
                initHttpClient(workDir, taaConfigBean);
                // Device info arrives later through mDeviceInfoListener, which sets the vehicle
                // id, device id and channel.
                TAESPalHelper.getInstance().registerDeviceInfoListener(ContextHolder.getContext(), mDeviceInfoListener);

                // The account API loads asynchronously, so WeCar id and channel may be applied
                // after init has returned.
                TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class, null, new TAESLoadListener<IAccountApi>() {
                    @Override
                    public void onFail(int i, String s) {
                        Log.e("TraceReportBinder", "Push onFail:" + s);
                    }

                    @Override
                    public void onSuccess(IAccountApi iAccountApi) throws Exception {
                        if (iAccountApi != null) {
                            Log.d(TAG, "ACCOUNT onSuccess");
                            mAccountApi = iAccountApi;
                            mAccountApi.registerAccountEventReceiverListener(mAccountClientEventListener);
                            // Seeds the ids from the current account right away, because the
                            // listener reports only later registrations or changes.
                            WeCarAccount ac = mAccountApi.getWeCarAccount();
                            if (ac != null && !TextUtils.isEmpty(ac.getWeCarId())) {
                                setWecarId(ac.getWeCarId());
                                setChannel(ac.getChannel());
                            }
                        } else {
                            Log.e(TAG, "loadApi accountApi is null");
                        }

                    }
                });
                TAESFrameworkManager.getInstance().loadApi("TaaHttp", ITaaHttpRemoteApi.class, null, new TAESLoadListener<ITaaHttpRemoteApi>() {
                    @Override
                    public void onFail(int i, String s) {
                        Log.e(TAG, "loadApi TaaHttpRemoteApi fail:" + s);

                    }

                    @Override
                    public void onSuccess(ITaaHttpRemoteApi iTaaHttpRemoteApi) throws Exception {
                        if (iTaaHttpRemoteApi != null) {
                            Log.d(TAG, "TaaHttpRemoteApi onSuccess");
                            mTaaHttpRemoteApi = iTaaHttpRemoteApi;
                        } else {
                            Log.e(TAG, "loadApi TaaHttpRemoteApi is null");
                        }
                    }
                });
                // Marked done even though both loadApi callbacks may still be pending; init does
                // not wait for them.
                mInited = true;
            }
        }
    }

    /**
     * The process becomes the shared-memory service or a client of its own package, depending on
     * isTaaServer.
     */
    private static void initShareMemory() {
        String serverPkgName = ContextHolder.getContext().getPackageName();
        // Called with this app's own package, so the package test in isTaaServer is always true
        // here and the process name decides.
        boolean isServer = isTaaServer(serverPkgName);
        if (DEBUG)
            Log.d(TAG, "initShareMemory isServer = " + isServer + " serverPkgName = " + serverPkgName);
        if (isServer)
            SharedMem.setService();
        else
            SharedMem.setClient(serverPkgName);
    }

    /**
     * True only when the package matches and the current process name ends in "coreService".
     */
    private static boolean isTaaServer(String serverPkgName) {
        boolean isServer = false;
        if (ContextHolder.getContext().getPackageName().equals(serverPkgName)
                && PackageUtils.getProcessName(ContextHolder.getContext()).endsWith("coreService")) {
            isServer = true;
        }
        if (DEBUG)
            Log.d(TAG, "isTaaServer, pkgName = " + ContextHolder.getContext().getPackageName()
                    + " processName = " + PackageUtils.getProcessName(ContextHolder.getContext()) + " serverPkg = " + serverPkgName
                    + " result = " + isServer);
        return isServer;
    }

    /**
     * Goes to whichever backend is active; before init it always reaches the TAES object.
     */
    public static void setAppType(String appType) {
        if (mUserTaa) {
            TaaHttpClient.setAppType(appType);
        } else {
            mTAESHttpRequest.setAppType(appType);
        }
    }

    /**
     * Null, empty or unchanged values are ignored; for example, with "a" cached, "a" does nothing,
     * while "b" is pushed and cached.
     */
    public static void setChannel(String channel) {
        if (DEBUG) Log.d(TAG, "mChannel=" + mChannel + ", channel=" + channel);
        if (!mChannel.equals(channel) && !TextUtils.isEmpty(channel)) {
            if (mUserTaa) {
                TaaClient.gClient().setParameter(CHANNEL_KEY, channel);
            } else {
                mTAESHttpRequest.setChannel(channel);
            }
            mChannel = channel;
        }
    }

    /**
     * Same rule as setChannel: only a new non-empty device id reaches the backend.
     */
    public static void setDeviceId(String deviceId) {
        if (!mDeviceId.equals(deviceId) && !TextUtils.isEmpty(deviceId)) {
            if (mUserTaa) {
                TaaClient.gClient().setParameter(DEVICEID_KEY, deviceId);
            } else {
                mTAESHttpRequest.setDeviceId(deviceId);
            }
            mDeviceId = deviceId;
        }
    }

    public static void setVehicleId(String vehicleId) {
        if (!mVehicleId.equals(vehicleId) && !TextUtils.isEmpty(vehicleId)) {
            if (mUserTaa) {
                // In Taa mode the vehicle id goes through TaaHttpClient rather than a TaaClient
                // parameter like the other ids.
                TaaHttpClient.setVehicleId(vehicleId);
            } else {
                mTAESHttpRequest.setVehicleId(vehicleId);
            }
            mVehicleId = vehicleId;
        }
    }

    /**
     * Fed by the account callbacks; the same skip rule applies to null, empty or unchanged ids.
     */
    public static void setWecarId(String wecarId) {
        if (DEBUG) Log.d(TAG, "mWecarId=" + mWecarId + ", wecarid=" + wecarId);
        if (!mWecarId.equals(wecarId) && !TextUtils.isEmpty(wecarId)) {
            if (mUserTaa) {
                TaaClient.gClient().setParameter(WECARID_KEY, wecarId);
            } else {
                mTAESHttpRequest.setWeCarId(wecarId);
            }
            mWecarId = wecarId;
        }

    }

    /**
     * Blocking POST; the caller owns the returned Response and must close it.
     */
    public Response getPostResponse(String url, String json) throws IOException {
        if (mUserTaa) {
            OkHttpClient client = mClient;
            Call call = client.newCall(buildReq(url, json));
            Response res = call.execute();
            return res;
        } else {
            return mTAESHttpRequest.getPostResponse(url, json);
        }

    }

    /**
     * 一直阻塞着，返回请求结果
     */
    public <T> T postRequest(String url, String json, Type type) {
        // Returns the body parsed into the given type, or null for a non-2xx status, a missing or
        // empty body, or any exception, including parse errors.
        try {
            Response res = getPostResponse(url, json);
            if (res.isSuccessful()) {
                String body = null;
                if (res.body() != null) {
                    body = res.body().string();
                }
                Log.d(TAG, url + " postRequest -> got:" + body);
                // Gson returns null when the body string is null or empty.
                return mGson.fromJson(body, type);
            } else if (res.body() != null) {
                // Closes the unread error body so the connection is released.
                res.body().close();
            }
        } catch (Exception e) {
            Log.e(TAG, "postRequest Request failed: ", e);
        }
        return null;
    }

    /**
     * Asynchronous POST; the callback runs on the client's dispatcher thread, and in TAES mode the
     * call is delegated.
     */
    public void getPostResponse(String url, String json, Callback callback) throws IOException {
        if (mUserTaa) {
            OkHttpClient client = mClient;
            client.newCall(buildReq(url, json)).enqueue(callback);
        } else {
            mTAESHttpRequest.getPostResponse(url, json, callback);
        }
    }

    /**
     * Gson maps this from the config JSON by the SerializedName keys; absent keys keep the
     * defaults, so useTaa and enableSysCa default to false.
     */
    @Keep
    public static class TaaConfigBean {
        public String getHost() {
            return host;
        }

        public String getScheme() {
            return scheme;
        }

        public String getLog() {
            return log;
        }

        public String getWorkDir() {
            return workDir;
        }

        public boolean isUseTaa() {
            return useTaa;
        }

        public boolean isEnableSysCa() {
            return enableSysCa;
        }

        @SerializedName("scheme")
        String scheme = "";
        @SerializedName("host")
        String host = "";
        @SerializedName("log")
        String log = "";
        @SerializedName("logLevel")
        int logLevel = 0;
        @SerializedName("printConsole")
        boolean printConsole = true;
        @SerializedName("workDir")
        String workDir = "";
        @SerializedName("useTaa")
        boolean useTaa = false;
        @SerializedName("enableSysCa")
        boolean enableSysCa = false;

        public void setEnableSysCa(boolean enableSysCa) {
            this.enableSysCa = enableSysCa;
        }

        public void setUseTaa(boolean useTaa) {
            this.useTaa = useTaa;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setWorkDir(String workDir) {
            this.workDir = workDir;
        }
    }

    /**
     * Device-info source registered in initInner; only a successful channel fetch changes state.
     */
    private static TAESDeviceInfoListener mDeviceInfoListener = new TAESDeviceInfoListener() {
        @Override
        public void onChannelGet(String s) {
            // A channel arrival also triggers reading the device id and VIN, and all three go
            // through the change-checking setters.
            String deviceId = TAESPalHelper.getInstance().getDeviceId();
            String vin = TAESPalHelper.getInstance().getVin();
            Log.i(TAG, "onChannelGet channel " + s + " deviceId = " + deviceId + " vehicleId = " + vin);
            setVehicleId(vin);
            setDeviceId(deviceId);
            setChannel(s);

        }

        @Override
        public void onChannelGetFail(int i) {
            // Failures are only logged; the cached ids stay as they were.
            Log.i(TAG, "onChannelGetFail errorCode " + i);
        }

        @Override
        public void onChannelAuthFail() {
            Log.i(TAG, "onChannelAuthFail!");
        }
    };


    /**
     * Installed only in Taa mode; it turns per-call statistics into "taa" report events.
     */
    private static TaaHttpClient.StatusCallbackHook mHook = new TaaHttpClient.StatusCallbackHook() {
        @Override
        public void onStatusCallback(
                TaaHttpClient.IStatisticsProvider statisticsProvider, int contextType, int status) {
            // only finished calls (type 3) are reported
            if (contextType != 3
                    || statisticsProvider == null) {
                return;
            }
            try {
                // Requests only the fields used below; any key may be absent from the returned
                // map.
                Map<String, String> map = statisticsProvider.getStatInfo(
                        "totalTime",
                        "responseCode",
                        "effectiveUrl",
                        "appConnectTime",
                        "connectTime",
                        "httpConnectCode",
                        "redirectUrl",
                        "redirectTime",
                        "startTransferTime",
                        "nameLookupTime",
                        "primaryIp");
                // With no statistics there is nothing to report, so the event is dropped.
                if (map == null || map.isEmpty()) {
                    return;
                }
                String message = TaaClient.getErrMessage(status);
                Log.d(TAG, "info = " + map.toString());
                Log.d(TAG, "message = " + message + " status = " + contextType + " errcode = " + status);

                NetReportEventBuilder builder = new NetReportEventBuilder();
                // Defaults of 0 mean a missing responseCode is reported as a failure and a missing
                // totalTime gives zero cost.
                long responseCode = 0L, cost = 0L;
                if (map.containsKey("responseCode")) {
                    // A non-numeric value throws NumberFormatException; the catch below logs it
                    // and no event is sent.
                    responseCode = Long.valueOf(map.get("responseCode"));
                    builder.setCode(responseCode);
                }
                String requestUrl = "";
                if (map.containsKey("effectiveUrl")) {
                    requestUrl = map.get("effectiveUrl");
                }
                long endTime = System.currentTimeMillis();
                if (map.containsKey("totalTime")) {
                    // totalTime is divided by 1000 before use; for example, "1500000" gives cost
                    // 1500, and with endTime T, startTime becomes T-1500.
                    cost = Long.valueOf(map.get("totalTime")) / 1000;
                    builder.setCost(cost);
                }
                long startTime = endTime - cost;

                if (map.containsKey("redirectUrl")) {
                    String redirectUrl = map.get("redirectUrl");
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        builder.setRedirectUrl(redirectUrl);
                    }
                }
                if (map.containsKey("redirectTime")) {
                    String redirectTime = map.get("redirectTime");
                    // Unlike totalTime, the other timings are passed on without division.
                    if (!DEFAULT_TIME_VALUE.equals(redirectTime)) {
                        builder.setRedirectTime(Long.valueOf(redirectTime));
                    }
                }
                if (map.containsKey("appConnectTime")) {
                    String appConnectTime = map.get("appConnectTime");
                    if (!DEFAULT_TIME_VALUE.equals(appConnectTime)) {
                        builder.setSslHandshakeTime(Long.valueOf(appConnectTime));
                    }
                }
                if (map.containsKey("connectTime")) {
                    String connectTime = map.get("connectTime");
                    if (!DEFAULT_TIME_VALUE.equals(connectTime)) {
                        builder.setConnectTime(Long.valueOf(connectTime));
                    }
                }
                if (map.containsKey("nameLookupTime")) {
                    String nameLookupTime = map.get("nameLookupTime");
                    if (!DEFAULT_TIME_VALUE.equals(nameLookupTime)) {
                        builder.setNameLookupTime(Long.valueOf(nameLookupTime));
                    }
                }
                if (map.containsKey("startTransferTime")) {
                    String startTransferTime = map.get("startTransferTime");
                    if (!DEFAULT_TIME_VALUE.equals(startTransferTime)) {
                        builder.setStartTransferTime(Long.valueOf(startTransferTime));
                    }
                }
                if (map.containsKey("primaryIp")) {
                    builder.setRequestIp(map.get("primaryIp"));
                }
                builder.setRequestUrl(requestUrl);
                builder.setReqTimestamp(startTime);
                builder.setRspTimestamp(endTime);
                builder.setMsg(message);
                builder.setType("taa");
                builder.putExtra("taaversion", getTaaVersion());
                builder.putExtra("taacode", String.valueOf(status));
                // contextType is already known to be 3 here, so success depends on status 0 and
                // response code 200.
                boolean isSuccess = contextType == 3
                        && status == 0
                        && responseCode == 200L;
                NetReportClient.getInstance().report(builder, isSuccess);
            } catch (Throwable t) {
                Log.e(TAG, "onStatusCallback e = " + t.getMessage());
            }
        }
    };

    /**
     * Forwards backend log calls to the app's Log and reports CloudTaesLog's current level as the
     * threshold.
     */
    private static BaseILog httpLog = new BaseILog() {
        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public int getLevel() {
            return CloudTaesLog.getLogLevel();
        }
    };

}
