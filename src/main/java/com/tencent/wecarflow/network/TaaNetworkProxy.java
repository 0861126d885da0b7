/*
 * Holds one lazily created Retrofit instance for the content service, with the OkHttp client it
 * uses. The Holder class runs the private constructor on the first getInstance call. That is the
 * only moment the static timeouts and the debug-server flag are read. Setters called afterwards
 * change what the getters return, but not the client already built. Response bodies are parsed by
 * UnwrapConverterFactory wrapped around Gson, and calls are adapted to RxJava 2 types.
 */
package com.tencent.wecarflow.network;

import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.TaaHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TaaNetworkProxy {
    private static final String TAG = "TaaNetworkProxy";

    private static final String BASE_TEST_URL = "https://devgw.content.example/contentsvc/";

    private static final String BASE_ONLINE_URL = "https://gw.content.example/contentsvc/";

    /**
     * Default for all three timeouts, in seconds.
     */
    private static final int TIME_INTERVAL = 10;

    private static final int CONNECT_TIME_INTERVAL = 10;

    /**
     * Timeouts are in seconds and static, so they can be set before getInstance. They are read
     * only when getTaaClient first builds the client.
     */
    private static int connectTimeout = TIME_INTERVAL;

    private static int readTimeout = TIME_INTERVAL;

    private static int writeTimeout = TIME_INTERVAL;

    private final Retrofit mRetrofit;

    /**
     * Built on the first getTaaClient call and returned unchanged after that.
     */
    private OkHttpClient mOkHttpClient;

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static TaaNetworkProxy getInstance() {
        return Holder.sInstance;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Returns the cached client, or builds one from the current timeouts with the shared
     * AuthInterceptor and then a new LogInterceptor, in that order.
     */
    private OkHttpClient getTaaClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }

        LogUtils.info(TAG, "use Builder with tlsManager");
        TaaHttpClient.Builder builder = new TaaHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(AuthInterceptor.getInstance())
                .addInterceptor(new LogInterceptor());
        mOkHttpClient = builder.build();

        return mOkHttpClient;
    }

    public static int getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * The read and write setters below follow the same rule. The value is logged first, and zero
     * or negative input is ignored. For example, setConnectTimeout(0) leaves the previous value,
     * 10 by default.
     */
    public static void setConnectTimeout(int time) {
        LogUtils.info(TAG, "setConnectTimeout " + time);
        if (time <= 0) {
            return;
        }
        connectTimeout = time;
    }

    public static void setReadTimeout(int time) {
        LogUtils.info(TAG, "setReadTimeout " + time);
        if (time <= 0) {
            return;
        }
        readTimeout = time;
    }

    public static void setWriteTimeout(int time) {
        LogUtils.info(TAG, "setWriteTimeout " + time);
        if (time <= 0) {
            return;
        }
        writeTimeout = time;
    }

    /**
     * Class-initialization holder: the JVM initializes Holder, and so runs the constructor, once,
     * on the first getInstance call.
     */
    private static class Holder {
        private static final TaaNetworkProxy sInstance = new TaaNetworkProxy();
    }

    private TaaNetworkProxy() {
        LogUtils.info(TAG,
                "TaaNetworkProxy init connectTimeout: "
                        + connectTimeout
                        + ", readTimeout: "
                        + readTimeout
                        + ", writeTimeout: "
                        + writeTimeout);
        TaaHttpRequest.init();
        // The base URL is fixed here for the Retrofit instance. getBaseOnlineUrl reads the flag
        // again on each call, so it can differ if the flag changes later.
        String url = CommonParams.isDebugServer() ? BASE_TEST_URL : BASE_ONLINE_URL;
        // Every response body is parsed as a NetworkBaseResponseBean envelope, and only its data
        // reaches the caller.
        mRetrofit =
                new Retrofit.Builder()
                        .baseUrl(url)
                        .client(getTaaClient())
                        .addConverterFactory(
                                new UnwrapConverterFactory(GsonConverterFactory.create()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
    }

    public String getBaseOnlineUrl() {
        return CommonParams.isDebugServer() ? BASE_TEST_URL : BASE_ONLINE_URL;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * Returns the same cached client that Retrofit uses, with the same timeouts and interceptors,
     * for plain OkHttp requests.
     */
    public OkHttpClient getTaaClientWithoutRetrofit() {
        return getTaaClient();
    }
}
