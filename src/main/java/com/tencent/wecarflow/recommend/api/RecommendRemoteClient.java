/*
 * Lazy singleton that turns recommendation paging arguments into a JSON request body with Gson and
 * sends it through a RecommendApi created from TaaNetworkProxy's Retrofit instance. Callers get
 * back a Retrofit Observable, so nothing is sent until they subscribe, and they choose the
 * threads.
 */
package com.tencent.wecarflow.recommend.api;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.FindRecommendRequestBean;
import com.tencent.wecarflow.response.FindRecommendResponse;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RecommendRemoteClient {

    private final RecommendApi api;

    private final Gson gson = new Gson();

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance() call, so the client
     * and its Retrofit API object are built once and only when first needed.
     */
    private static class InstanceHolder {

        private static final RecommendRemoteClient INSTANCE = new RecommendRemoteClient();
    }

    public static RecommendRemoteClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RecommendRemoteClient() {
        api = TaaNetworkProxy.getInstance().getRetrofit().create(RecommendApi.class);
    }

    public Observable<FindRecommendResponse> fetchFirstPage(String userId, String type, int offset) {
        // The fixed first page always passes 0 as the fourth constructor argument, the slot where
        // fetchFeedPage passes its offset.
        FindRecommendRequestBean bean = new FindRecommendRequestBean(userId, type, offset,0);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return api.firstPage(requestBody);
    }

    public Observable<FindRecommendResponse> fetchFeedPage(String userId, String type, int firstNum, int offset) {
        FindRecommendRequestBean bean = new FindRecommendRequestBean(userId, type, firstNum, offset);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return api.firstPageWithOffset(requestBody);
    }
}
