/*
 * Retries a request through the OkHttp chain while the response is not 2xx, up to a count that can
 * be changed at runtime.
 */
package com.tencent.taes.okhttp.interceptors;

import com.tencent.taes.okhttp.log.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public static final String TAG = "RetryInterceptor";
    public int maxRetry;//最大重试次数

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryNum = 0;
        // Makes at most maxRetry + 1 calls. With maxRetry 2 and codes 500, 503, 200, three calls
        // are made and the 200 is returned. Zero or less means no retry. An IOException ends the
        // loop and propagates.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            LogUtils.e(TAG, "request url: " + request.url().toString() + "  retryNum:" + retryNum);
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }
}
