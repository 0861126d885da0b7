/*
 * Sets up a shared client once and sends JSON POST requests through a TaaHttpClient that each
 * instance owns. init stores the context and runs initInner under a lock, so the work dir, log
 * path and gInitialize are applied only once. It then pushes the vehicle and channel values into
 * TaaClient.gClient(). The id setters keep static caches, so a value is pushed only when it
 * changes. Requests come either blocking, returning the Response, or enqueued, reporting to a
 * Callback.
 */
package com.tencent.wecarspeech.dmatomicx;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.lib.taacc.ContextHolder;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.wecarspeech.dmatomicx.dm.ContextInfoContainer;
import com.tencent.wecarspeech.dmatomicx.utils.DMLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TaaHttpClient;

public class TaacHttpRequest {
    public static final  String TAG = TaacHttpRequest.class.getSimpleName();
    public static final  boolean DEBUG = true;

    public static final String VEHICLEID_KEY = "vehicle_id";
    public static final String CHANNEL_KEY = "channel_id";
    public static final String DEVICEID_KEY = "device_id";

    public TaaHttpClient mClient = new TaaHttpClient();
    public Gson mGson = new Gson();

    /**
     * Written by init and handed to ContextHolder in initInner; it stays null if initInner is
     * called without a prior init.
     */
    public static Context mContext;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final Object mLock = new Object();
    /**
     * Guarded by mLock; once true, later initInner calls do nothing.
     */
    public static boolean mInited = false;
    /**
     * Last values pushed to the client; they start empty and are shared by all instances.
     */
    public static String mChannel = "";
    public static String mDeviceId = "";
    public static String mVehicleId = "";

    /**
     * Gson-mapped config; a field missing from the JSON keeps its default below, because Gson
     * builds the object with the implicit no-argument constructor.
     */
    @Keep
    public static class TaaConfigBean{

        @SerializedName("scheme")
        public String scheme = "";

        @SerializedName("host")
        public String host = "";

        @SerializedName("log")
        public String log = "";

        @SerializedName("logLevel")
        public int logLevel = 0;

        @SerializedName("printConsole")
        public boolean printConsole = true;

        @SerializedName("workDir")
        public String workDir = "";

        public String getHost() {
            return host;
        }

        public String getLog() {
            return log;
        }

        public String getScheme() {
            return scheme;
        }

        public String getWorkDir() {
            return workDir;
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
     * An invalid url makes Request.Builder throw here, before any call is made.
     */
    private Request buildReq(String url, String postBodyJson){
        Request request = null;
        RequestBody body = RequestBody.create(JSON, postBodyJson);

            request = new Request.Builder().url(url).addHeader("Content-Type",
                "application/json; charset=utf-8").post(body).build();

        return request;
    }
    /**
     * Blocks the calling thread until the server answers; the caller owns the returned Response
     * and must close it.
     */
    public Response getPostResponse(String url, String json) throws IOException {
        Request req = buildReq(url, json);
        Call call = mClient.newCall(req);
        return call.execute();
    }

    /**
     * Returns right after enqueueing; the result or the IOException arrives later on callback.
     */
    public void getPostResponse(String url, String json, Callback callback) throws IOException {
        Request req = buildReq(url, json);
        Call call = mClient.newCall(req);
        call.enqueue(callback);
    }

    /**
     * initInner runs first, so TaaClient has been initialized before the setters call
     * TaaClient.gClient().
     */
    public static void init(Context context, ContextInfoContainer contextInfoContainer) {
        DMLogUtil.d(TAG,"init");

        mContext = context;
        initInner();
        setVehicleId(contextInfoContainer.getDeviceId());
        setChannel(contextInfoContainer.getChannel());
    }

    public static void initInner(){
        synchronized (mLock) {
            if (!mInited) {
                DMLogUtil.d(TAG, "initInner");
                ContextHolder.setContext(mContext);
                TaaClient.gSetWorkDir("/sdcard/tencent/");
                TaaClient.gSetLogPath("/sdcard/tencent/taac.log", 0, true);
                // When reached from init, this logs empty ids unless a setter ran earlier, because
                // init calls the setters only after initInner.
                DMLogUtil.d(TAG, "init mChannel = " + mChannel + " mDeviceId = " + mDeviceId + " mVehicleId = " + mVehicleId);
                TaaClient.gInitialize();
                mInited = true;
            }
        }
    }


    /**
     * Pushes only a non-empty value that differs from the cache. With mChannel "", a call with
     * "abc" sets it, a second "abc" is skipped, and null or "" is ignored.
     */
    public static void setChannel(String channel){
        DMLogUtil.d(TAG, "mChannel=" + mChannel + ", channel=" + channel);
        if (!mChannel.equals(channel) && !TextUtils.isEmpty(channel)) {
            TaaClient.gClient().setParameter(CHANNEL_KEY, channel);
            mChannel = channel;
        }

    }

    public static void setDeviceId(String deviceId){
        if (!mDeviceId.equals(deviceId) && !TextUtils.isEmpty(deviceId)) {
            TaaClient.gClient().setParameter(DEVICEID_KEY, deviceId);
            mDeviceId = deviceId;
        }
    }

    public static void setVehicleId(String vehicleId){
        if (!mVehicleId.equals(vehicleId) && !TextUtils.isEmpty(vehicleId)) {
            TaaClient.gClient().setParameter(VEHICLEID_KEY, vehicleId);
            mVehicleId = vehicleId;
        }
    }

}
