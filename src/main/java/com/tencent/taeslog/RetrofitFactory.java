/*
 * Caches one Retrofit per base URL, each built with Gson conversion and an RxJava 2 call adapter
 * so that Server methods can return Observables. get(boolean) chooses between the two gateway
 * URLs. Setting a client empties the cache so that later gets rebuild on it.
 */
package com.tencent.taeslog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base URL, on the OkHttpClient the host app hands in (a plain one until then).
 */
class RetrofitFactory {
    private static final String GATEWAY = "https://gateway.example/";
    private static final String TEST_GATEWAY = "https://test.gateway.example/";
    private static final RetrofitFactory INSTANCE = new RetrofitFactory();

    private volatile OkHttpClient okHttpClient;
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    static RetrofitFactory getInstance() {
        return INSTANCE;
    }

    void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        // Retrofits handed out earlier keep the old client; only the ones built after this call
        // use the new one.
        retrofits.clear();
    }

    Retrofit get(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            // The volatile field is read once, so the builder uses one client even if it is
            // replaced meanwhile; with none set, each new Retrofit gets its own plain
            // OkHttpClient.
            OkHttpClient client = okHttpClient;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client != null ? client : new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * The gateway, or its test twin.
     */
    Retrofit get(boolean test) {
        return get(test ? TEST_GATEWAY : GATEWAY);
    }
}
