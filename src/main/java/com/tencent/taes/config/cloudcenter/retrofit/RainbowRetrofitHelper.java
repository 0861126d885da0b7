/*
 * Holds one shared HTTP client, created lazily on first use, and builds Retrofit instances on top
 * of it for the cloud config calls. Each getRetrofit call makes a new Retrofit that reads the
 * current base URL, uses RxJava2 call adapters so service methods return Observables, and converts
 * bodies with Gson.
 */
package com.tencent.taes.config.cloudcenter.retrofit;

import com.tencent.taes.config.cloudcenter.CloudCenterConfigInfo;
import com.tencent.taes.util.log.TaesLog;

import java.util.concurrent.TimeUnit;

import okhttp3.TaaHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RainbowRetrofitHelper {

    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private static TaaHttpClient mTaaHttpClient;

    /**
     * Calling init again replaces the shared client; the 10-second connect and read timeouts and
     * full body logging apply to every request.
     */
    public static void init() {
        TaesLog.d("RainbowRetrofitHelper", "init");
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);

        TaaHttpClient.Builder builder = new TaaHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(logger);
        builder.addInterceptor(new JsonInterceptor());
        mTaaHttpClient = builder.build();
    }

    public static Retrofit getRetrofit() {
        if (mTaaHttpClient == null)
            init();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CloudCenterConfigInfo.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mTaaHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}
