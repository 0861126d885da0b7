/*
 * Supplies the write step of HttpRequest.execute: it sets the method and JSON content type, then
 * writes the body as UTF-8 bytes before execute reads the response code.
 */
package com.tencent.wecarbase.common.network.http.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A POST with a JSON body.
 */
public class HttpPostRequest extends HttpRequest {
    private final String mBody;

    public HttpPostRequest(int type, String url, String body) {
        super(type, url);
        mBody = body;
    }

    @Override
    protected void writeRequest(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // A null body is sent as zero bytes.
        byte[] data = mBody == null ? new byte[0] : mBody.getBytes(StandardCharsets.UTF_8);
        // Closing the stream ends the body before execute asks for the response code.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
    }
}
