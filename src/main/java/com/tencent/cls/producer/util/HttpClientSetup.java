/*
 * Sets OkHttp's retry-on-connection-failure on the given builder and returns that same builder for
 * further chaining.
 */
package com.tencent.cls.producer.util;

import okhttp3.OkHttpClient;

/**
 * The CLS sender's HTTP client setup: a lost connection is retried.
 */
final class HttpClientSetup {
    private HttpClientSetup() {
    }

    static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder.retryOnConnectionFailure(true);
    }
}
