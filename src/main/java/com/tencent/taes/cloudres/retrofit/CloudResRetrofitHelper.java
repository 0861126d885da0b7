/*
 * Supplies Retrofit instances for the cloud resource APIs, all built over one shared static
 * OkHttpClient. The client is created lazily by init with 10-second connect and read timeouts and
 * a JsonInterceptor, unless setOkHttpClient has already installed one. Each getTaaHttpRetrofit
 * call then builds a fresh Retrofit over that client, with RxJava2 call adapters and Gson
 * conversion.
 */
package com.tencent.taes.cloudres.retrofit;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.config.cloudcenter.retrofit.JsonInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.TaaHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Keep
public class CloudResRetrofitHelper {
    private static OkHttpClient mOkHttpClient;
    private static final int READ_TIMEOUT = 10;
    private static final int CONNECT_TIMEOUT = 10;

    /**
     * Every call builds a new Retrofit and only the client is reused, so swapping the client later
     * changes only Retrofit objects built after the swap.
     */
    public static Retrofit getTaaHttpRetrofit() {
        if (mOkHttpClient == null) {
            init();
        }
        return new Retrofit.Builder()
                .baseUrl("https://gw.service.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    public static void init() {
        LogUtils.d("CloudResRetrofitHelper", "init");
        if (mOkHttpClient == null) {
            TaaHttpClient.Builder builder = new TaaHttpClient.Builder();
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            //设置读取超时时间
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.addInterceptor(new JsonInterceptor());
            mOkHttpClient = builder.build();
        }
    }

    /**
     * Set before the first request, this stops init from building the default client; passing null
     * makes the next request build it again.
     */
    @Keep
    public static void setOkHttpClient(OkHttpClient client) {
        mOkHttpClient = client;
    }
}
