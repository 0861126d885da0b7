/*
 * Immutable status and body; isSuccess accepts only 2xx, so e.g. 204 passes while 304 and 404 do
 * not.
 */
package com.tencent.wecarbase.common.network.http.request;

/**
 * The status code and body of an HTTP answer.
 */
public class HttpResponse {
    private final int mCode;
    private final String mBody;

    public HttpResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public int getStatusCode() {
        return mCode;
    }

    public String getBody() {
        return mBody;
    }

    public boolean isSuccess() {
        return mCode >= 200 && mCode < 300;
    }
}
