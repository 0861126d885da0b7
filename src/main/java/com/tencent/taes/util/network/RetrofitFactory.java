/*
 * Hands out Retrofit instances cached by base URL, each built with the Gson converter, the RxJava
 * 2 call adapter and the client set at build time. Swapping the client empties the cache, so later
 * lookups rebuild with the new client.
 */
package com.tencent.taes.util.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** One Retrofit per base URL: Gson bodies, RxJava 2 calls. */
public final class RetrofitFactory {

    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();
    /**
     * Default client, with 15-second connect and read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static volatile OkHttpClient sClient = CLIENT;

    private RetrofitFactory() {
    }

    /**
     * Replaces the client of every Retrofit built afterwards (e.g. one whose proxy is a server on
     * this machine); null brings back the default one.
     */
    public static void setOkHttpClient(OkHttpClient client) {
        sClient = client == null ? CLIENT : client;
        // Clearing forces rebuilds with the new client; Retrofits already handed out keep the old
        // one.
        RETROFITS.clear();
    }

    public static Retrofit getTaaGsonRetrofit(String baseUrl) {
        Retrofit retrofit = RETROFITS.get(baseUrl);
        // Concurrent first lookups may both build, and the later put replaces the earlier one in
        // the cache. Retrofit's builder rejects a base URL that lacks a trailing slash.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(sClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
