/*
 * Sets the Content-Type header of every outgoing request to JSON with UTF-8 before passing it down
 * the chain, returning the response unchanged.
 */
package com.tencent.taes.config.cloudcenter.retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

// 设置utf8
public class JsonInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Response resp = chain.proceed(chain.request().newBuilder().header("Content-Type", "application/json;charset=UTF-8").build());
        return resp;
    }
}
