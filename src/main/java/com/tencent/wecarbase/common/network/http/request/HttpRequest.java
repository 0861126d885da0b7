/*
 * Template for one HTTP exchange. execute opens the connection with 10 s connect and read timeouts
 * and lets the subclass write the method, headers and body. It then reads the status and the whole
 * body into an HttpResponse.
 */
package com.tencent.wecarbase.common.network.http.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the SDK; execute sends it and reads the whole answer.
 */
public abstract class HttpRequest {
    protected static final int TIMEOUT_MS = 10000;
    protected final int mType;
    protected final String mUrl;

    protected HttpRequest(int type, String url) {
        mType = type;
        mUrl = url;
    }

    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            writeRequest(connection);
            int code = connection.getResponseCode();
            // Codes 400 and up read the error stream, which can be null; the body is then null
            // rather than empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? null : readAll(in));
        } finally {
            // disconnect runs even when writing or reading throws, and the IOException still
            // reaches the caller.
            connection.disconnect();
        }
    }

    protected abstract void writeRequest(HttpURLConnection connection) throws IOException;

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then decodes all the bytes as UTF-8
     * at once, so a multi-byte character split across chunks stays whole; the stream is closed
     * afterwards.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
