/*
 * Shared client that serializes news request beans to JSON with Gson and posts them through the
 * NewsApi proxy built from the app's Retrofit instance. Both request methods pass the resulting
 * Observable and the callback to RequestUtils.sendRequest and return its Disposable, so callers
 * can dispose of the request.
 */
package com.tencent.wecarflow.news.network;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.NewsCategory;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.NewsSecondRequestBean;
import com.tencent.wecarflow.request.NewsSecondTabRequestBean;
import com.tencent.wecarflow.response.NewsCategoryResponse;
import com.tencent.wecarflow.response.NewsFeedResponse;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NewsRequester {
    private NewsApi api;
    private Gson gson;

    private NewsRequester() {
        gson = new Gson();
        // The Retrofit instance must already be configured when getInstance is first called, since
        // the API proxy is created only once, here.
        api = TaaNetworkProxy.getInstance().getRetrofit().create(NewsApi.class);
    }

    public static NewsRequester getInstance() {
        return Holder.INSTANCE;
    }

    public Disposable requestCategories(String userId, String type, RequestCallback<NewsCategoryResponse> callback) {
        NewsSecondRequestBean bean = new NewsSecondRequestBean(userId, type);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return RequestUtils.sendRequest(api.getSecondary(body), callback);
    }

    public Disposable requestFeedPage(String userId, NewsCategory category, int offset, int numItem, RequestCallback<NewsFeedResponse> callback) {
        // category must be non-null; its id, title and source info are sent along with offset and
        // numItem.
        NewsSecondTabRequestBean bean = new NewsSecondTabRequestBean(userId, category.getId(), category.getTitle(),
                category.getSourceInfo(), offset, numItem);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return RequestUtils.sendRequest(api.getSecondaryTab(body), callback);
    }

    private static class Holder {
        private static NewsRequester INSTANCE = new NewsRequester();
    }
}
