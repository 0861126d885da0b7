/*
 * Acts as an OkHttp interceptor that logs a request and its response in steps chosen by Level,
 * tagging every line with the request's URL as the key. NONE passes the request through untouched.
 * BASIC logs the request line and the status line with timing. HEADERS adds the headers and END
 * markers, and BODY adds both bodies. A failed call is logged and its exception rethrown.
 */
package com.tencent.taes.nettest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each request and its response for the network test, line by line, under the request's URL,
 * so the lines of each probed address can be collected apart.
 */
public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset for bodies whose content type is missing or names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public interface Logger {
        void log(String key, String message);
    }

    private final Logger logger;
    /**
     * Volatile so a setLevel from another thread applies to the next request; it starts at NONE,
     * so nothing is logged until a level is set.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // Every line of one exchange uses the original request URL as its key, even though the
        // status line prints response.request().url(), which differs after a redirect.
        String key = request.url().toString();
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;
        RequestBody requestBody = request.body();
        logger.log(key, "--> " + request.method() + ' ' + request.url()
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (logHeaders) {
            logHeaders(key, request.headers());
            if (logBody && requestBody != null) {
                // The body is read through writeTo into a local buffer and decoded with its
                // declared charset.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                logger.log(key, buffer.readString(charset(requestBody.contentType())));
            }
            logger.log(key, "--> END " + request.method());
        }

        // The timing covers only the rest of the chain, not the request logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(key, "<-- HTTP FAILED: " + e);
            // The failure is logged under the same key, then rethrown so the caller still sees the
            // original exception.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        logger.log(key, "<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(key, response.headers());
            ResponseBody responseBody = response.body();
            if (logBody && responseBody != null) {
                BufferedSource source = responseBody.source();
                // This loads the whole response body into the source's buffer; reading a clone
                // leaves those bytes in place for the caller to consume.
                source.request(Long.MAX_VALUE);
                logger.log(key, source.buffer().clone().readString(charset(responseBody.contentType())));
            }
            logger.log(key, "<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(String key, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(key, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charset(MediaType type) {
        // A null media type, or one without a charset, falls back to UTF-8.
        Charset charset = type != null ? type.charset(UTF8) : UTF8;
        return charset != null ? charset : UTF8;
    }
}
