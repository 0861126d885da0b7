/*
 * Builds JSON POST bodies for the two radio endpoints and sends them through a shared request
 * helper. One instance, created lazily, owns a Gson and a Retrofit-generated RadioService taken
 * from the network proxy. Each request method serializes a request bean with Gson and wraps it as
 * an application/json body. It then passes the service's Observable and the caller's callback to
 * RequestUtils.sendRequest and returns the Disposable it gets back.
 */
package com.tencent.wecarflow.l2.api;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.RadioCategory;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.RadioSecondRequestBean;
import com.tencent.wecarflow.request.RadioSecondTabRequestBean;
import com.tencent.wecarflow.response.RadioCategoryResponse;
import com.tencent.wecarflow.response.RadioFeedResponse;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 电台的api 接口
 */

public class RadioApiClient {
    private RadioService api;

    private Gson gson;

    /**
     * Private, so getInstance is the only way in. The proxy's Retrofit is read here, so it has to
     * be usable by the time getInstance is first called.
     */
    private RadioApiClient() {
        this.gson = new Gson();
        this.api = TaaNetworkProxy.getInstance().getRetrofit()
                .create(RadioService.class);

    }

    public static RadioApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder, and so builds the client, only on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static RadioApiClient instance = new RadioApiClient();
    }

    /**
     * 获取电台分类信息
     */
    public Disposable requestCategories(String userId, String from,
                                                      RequestCallback<RadioCategoryResponse> callback) {
        RadioSecondRequestBean bean = new RadioSecondRequestBean(userId, from);
        String json = gson.toJson(bean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        return RequestUtils.sendRequest(api.getCategories(requestBody), callback);
    }

    /**
     * 获取电台列表信息
     */
    public Disposable requestFeed(String userId, RadioCategory category,
                                                int offset, int count,
                                                RequestCallback<RadioFeedResponse> callback) {
        // category must not be null, since its id, title and source info are read here. offset and
        // count go into the body unchanged.
        RadioSecondTabRequestBean bean = new RadioSecondTabRequestBean(userId, category.getId(), category.getTitle(), category.getSourceInfo(), offset, count);
        String json = gson.toJson(bean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        return RequestUtils.sendRequest(api.getFeed(requestBody), callback);
    }

}
