package com.tencent.taes.config.cloudcenter.retrofit;

import com.tencent.taes.config.cloudcenter.CloudCenterConfigInfo;
import com.tencent.taes.util.log.TaesLog;

import java.util.concurrent.TimeUnit;

import okhttp3.af;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.a.a.a;
import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class RainbowRetrofitHelper {

    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private static af mTaaHttpClient;

    public static void init() {
        TaesLog.d("RainbowRetrofitHelper", "init");
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies.
        logger.a(HttpLoggingInterceptor.Level.BODY);

        af.a builder = new af.a();
        builder.a(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.b(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.a(logger);
        builder.a(new JsonInterceptor());
        mTaaHttpClient = builder.a();
    }

    /**
     * Builds a new Retrofit instance on each call, reusing the one lazily created HTTP client; the
     * lazy init is not synchronized.
     */
    public static m getRetrofit() {
        if (mTaaHttpClient == null)
            init();

        // The base URL is read at each call, so a changed value applies to the next request.
        m retrofit = new m.a()
                .a(CloudCenterConfigInfo.getBaseUrl())
                .a(g.a())
                .a(mTaaHttpClient)
                .a(a.a())
                .a();
        return retrofit;
    }
}
