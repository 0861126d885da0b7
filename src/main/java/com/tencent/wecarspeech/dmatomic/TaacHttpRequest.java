/*
 * Initializes a process-wide TaaClient once, pushes channel, device and vehicle identifiers to it
 * as parameters, and sends JSON POST requests through a per-instance TaaHttpClient, either
 * blocking or with a callback. The context, the init flag and the last-applied identifiers are
 * static, so every instance shares them. init stores the context before initInner hands it to
 * ContextHolder, and runs the client setup before the identifier setters call TaaClient.gClient().
 * TaaConfigBean is a Gson-mapped holder of client settings.
 */
package com.tencent.wecarspeech.dmatomic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.lib.taacc.ContextHolder;
import com.tencent.lib.taacc.TaaClient;
import com.tencent.wecarspeech.dmatomic.dm.ContextInfoContainer;
import com.tencent.wecarspeech.dmatomic.utils.DMLogUtil;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TaaHttpClient;

public class TaacHttpRequest {
    private static final String TAG = "TaacHttpRequest";
    private static final boolean DEBUG = true;

    private static final String CHANNEL_KEY = "channel_id";
    private static final String DEVICEID_KEY = "device_id";
    private static final String VEHICLEID_KEY = "vehicle_id";

    /**
     * Media type of every request body built by buildReq.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Context mContext;
    private TaaHttpClient mClient = new TaaHttpClient();
    private Gson mGson = new Gson();

    private static final Object mLock = new Object();
    /**
     * Read and set only inside mLock, so the client setup in initInner runs at most once per
     * process even when init is called from several threads.
     */
    private static boolean mInited = false;

    /**
     * Last value handed to the client; starting empty means the first non-empty value is always
     * applied.
     */
    private static String mChannel = "";
    private static String mDeviceId = "";
    private static String mVehicleId = "";

    private Request buildReq(final String url, final String bodyContent) {
        RequestBody body = RequestBody.create(JSON, bodyContent);
        // The body is sent as UTF-8 JSON, and the Content-Type header is also set explicitly on
        // the request.
        return new Request.Builder().url(url).addHeader("Content-Type", "application/json; charset=utf-8").post(body).build();
    }

    public static void init(Context context, ContextInfoContainer container) {
        DMLogUtil.d(TAG, "init");
        // Stored before initInner because initInner passes mContext to ContextHolder; later calls
        // replace the field, but initInner then skips setup, so ContextHolder keeps the first
        // context.
        mContext = context;
        initInner();
        setVehicleId(container.getDeviceId());
        setChannel(container.getChannel());
    }

    private static void initInner() {
        synchronized (mLock) {
            if (!mInited) {
                DMLogUtil.d(TAG, "initInner");
                ContextHolder.setContext(mContext);

                TaaClient.gSetWorkDir("/sdcard/tencent/");

                TaaClient.gSetLogPath("/sdcard/tencent/taac.log", 0, true);

                // On the first init the identifiers are still empty here, because the setters run
                // only after initInner returns.
                DMLogUtil.d(TAG, "init mChannel = " + mChannel + " mDeviceId = "
                        + mDeviceId + " mVehicleId = " + mVehicleId);
                TaaClient.gInitialize();

                mInited = true;
            }
        }
    }

    public static void setChannel(String channel) {
        DMLogUtil.d(TAG, "mChannel=" + mChannel + ", channel=" + channel);
        // Empty or unchanged values are skipped, so repeated calls do not re-send the parameter;
        // for example setChannel("") after setChannel("a") leaves "a" in place.
        if (!mChannel.equals(channel) && !TextUtils.isEmpty(channel)) {
            TaaClient.gClient().setParameter(CHANNEL_KEY, channel);
            mChannel = channel;
        }
    }

    public static void setDeviceId(String deviceId) {
        // Same rule as setChannel: only a new, non-empty id reaches the client.
        if (!mDeviceId.equals(deviceId) && !TextUtils.isEmpty(deviceId)) {
            TaaClient.gClient().setParameter(DEVICEID_KEY, deviceId);
            mDeviceId = deviceId;
        }
    }

    public static void setVehicleId(String vehicleId) {
        if (!mVehicleId.equals(vehicleId) && !TextUtils.isEmpty(vehicleId)) {
            TaaClient.gClient().setParameter(VEHICLEID_KEY, vehicleId);
            mVehicleId = vehicleId;
        }
    }

    /**
     * Blocks the calling thread until the response arrives; network failures surface as
     * IOException.
     */
    public Response getPostResponse(final String url, final String bodyContent) throws IOException {
        Request req = buildReq(url, bodyContent);
        return mClient.newCall(req).execute();
    }

    public void getPostResponse(final String url, final String bodyContent,
                                final Callback callback) throws IOException {
        Request req = buildReq(url, bodyContent);
        // Returns at once; the callback runs later with the response or the failure.
        mClient.newCall(req).enqueue(callback);
    }

    @Keep
    public static class TaaConfigBean {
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
}
