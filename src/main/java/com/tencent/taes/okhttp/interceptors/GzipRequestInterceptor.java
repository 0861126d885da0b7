/*
 * Acts as an OkHttp interceptor that gzips a request body when the caller has set
 * "Content-Encoding: gzip" but sent the body uncompressed. Other requests, and any request without
 * a body, go on unchanged.
 */
package com.tencent.taes.okhttp.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses request bodies with gzip when the request asks for it (header
 * "Content-Encoding: gzip" set by the caller without compressing); other requests pass unchanged.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        RequestBody body = original.body();
        // The header test ignores case, so "GZIP" also triggers compression.
        if (body == null || !"gzip".equalsIgnoreCase(original.header("Content-Encoding"))) {
            return chain.proceed(original);
        }
        // Only the body is swapped; method, URL and headers, including Content-Encoding, stay as
        // they were.
        Request compressed = original.newBuilder()
                .method(original.method(), gzip(body))
                .build();
        return chain.proceed(compressed);
    }

    private static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until the body is written, so it reports -1 and
                // OkHttp sends the body chunked.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the compressed data and writes the gzip trailer;
                // without it the server would receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
