package com.tencent.taes.okhttp.interceptors;

import com.tencent.taes.okhttp.log.LogUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DomainSwitchInterceptor implements Interceptor{

    public static final String TAG = "DomainSwitchInterceptor";
    public String mDomainUrl;

    /**
     * Returns the chain's request unchanged when no domain is set or it does not parse as an http or
     * https URL. Otherwise it returns a copy whose scheme, host and port come from mDomainUrl, while
     * path, query and headers are kept.
     */
    private Request buildRequest(Chain chain) {
        Request originRequest = chain.request();
        HttpUrl originUrl = originRequest.url();
        HttpUrl domain = mDomainUrl == null ? null : HttpUrl.parse(mDomainUrl);
        if (domain != null) {
            HttpUrl newUrl = originUrl.newBuilder().scheme(domain.scheme()).host(domain.host())
                    .port(domain.port()).build();
            Request.Builder builder = originRequest.newBuilder();
            builder.url(newUrl);
            originRequest = builder.build();
            try {
                // Writes the rebuilt request into the call's "originalRequest" field, so later
                // reads of call().request() see the switched URL. If the field is missing or
                // inaccessible, the error is only logged and the rebuilt request is still sent.
                Field field = chain.call().getClass().getDeclaredField("originalRequest");
                field.setAccessible(true);
                field.set(chain.call(), originRequest);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
            }
        }
        return originRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(buildRequest(chain));
    }

    /**
     * 动态切换域名，立即生效
     */
    public void switchDomainUrl(String domainUrl) {
        // Read on every intercept, so the next request uses the new domain. Null, empty or a string
        // that is no http or https URL turns switching off.
        mDomainUrl = domainUrl;
        LogUtils.e(TAG, "switch domainUrl :" + mDomainUrl);
    }
}
