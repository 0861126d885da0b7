package com.tencent.taes.config.cloudcenter.retrofit;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.u;

// 设置utf8
public class JsonInterceptor implements u {

    @Override
    public ab intercept(u.a chain) throws IOException {

        // Overrides the Content-Type header on every request so the server reads bodies as UTF-8
        // JSON.
        ab resp = chain.a(chain.a().e().b("Content-Type", "application/json;charset=UTF-8").b());
        return resp;
    }
}
