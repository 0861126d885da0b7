package com.tencent.wecarflow.request.history;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.HistoryOrLikeTabRequestV2Bean;
import com.tencent.wecarflow.response.BaseFetchPageTabV2ResponseBean;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests of the play history page: the tabs of the page together with the first page of the
 * asked tab (the history counterpart of the favourites' getfavoritepagetabv2).
 */
public class HistoryRequestService {

    interface HistoryApi {
        @POST("gethistorypagetabv2")
        Observable<BaseFetchPageTabV2ResponseBean> getHistoryPageTabV2(@Body RequestBody body);
    }

    private final Gson gson = new Gson();

    private HistoryApi api;

    private HistoryRequestService() {
    }

    private static class InstanceHolder {
        private static final HistoryRequestService INSTANCE = new HistoryRequestService();
    }

    public static HistoryRequestService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized HistoryApi api() {
        if (api == null) {
            api = TaaNetworkProxy.getInstance().getRetrofit().create(HistoryApi.class);
        }
        return api;
    }

    /**
     * The tabs of the history page and the first page of the tab with the given id.
     */
    public Observable<BaseFetchPageTabV2ResponseBean> getHistoryTabRequest(int tabId) {
        HistoryOrLikeTabRequestV2Bean bean = new HistoryOrLikeTabRequestV2Bean(tabId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return api().getHistoryPageTabV2(body);
    }
}
