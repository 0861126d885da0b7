/*
 * Builds the history page's network calls on a lazily created Retrofit interface: every public
 * method wraps its arguments in a request bean, turns the bean into a JSON body with the service's
 * Gson, and returns the matching HistoryApi Observable. The Observables come from Retrofit's
 * RxJava adapter, so no request is sent until something subscribes, and each subscription sends it
 * again. The Retrofit instance is read from TaaNetworkProxy on the first call to any method, so
 * that proxy must be ready before then. Arguments go into the beans unchanged, without checks.
 */
package com.tencent.wecarflow.request.history;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.DelAlbumHistoryItemBean;
import com.tencent.wecarflow.bean.DelBookHistoryItemBean;
import com.tencent.wecarflow.bean.DelBroadcastHistoryItemBean;
import com.tencent.wecarflow.bean.DelMusicHistoryItemBean;
import com.tencent.wecarflow.bean.DelRadioHistoryItemBean;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.DelAlbumHistoryRequestBean;
import com.tencent.wecarflow.request.DelBookProgressRequestBean;
import com.tencent.wecarflow.request.DelBroadcastHistoryRequestBean;
import com.tencent.wecarflow.request.DelMusicHistoryRequestBean;
import com.tencent.wecarflow.request.DelRadioHistoryRequestBean;
import com.tencent.wecarflow.request.HistoryAlbumRequestBean;
import com.tencent.wecarflow.request.HistoryBookRequestBean;
import com.tencent.wecarflow.request.HistoryBroadcastRequestBean;
import com.tencent.wecarflow.request.HistoryMusicRequestBean;
import com.tencent.wecarflow.request.HistoryOrLikeTabRequestBean;
import com.tencent.wecarflow.request.HistoryOrLikeTabRequestV2Bean;
import com.tencent.wecarflow.request.HistoryRadioRequestBean;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseFetchPageTabV2ResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.HistoryAlbumResponseBean;
import com.tencent.wecarflow.response.HistoryBookResponseBean;
import com.tencent.wecarflow.response.HistoryBroadcastResponseBean;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.HistoryRadioResponseBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Requests of the play history page: the tabs of the page together with the first page of the
 * asked tab (the history counterpart of the favourites' getfavoritepagetabv2), and the lists of
 * each kind of history with their deletes.
 */
public class HistoryRequestService {

    interface HistoryApi {
        @POST("gethistorypagetabv2")
        Observable<BaseFetchPageTabV2ResponseBean> getHistoryPageTabV2(@Body RequestBody body);

        @POST("gethistorypagetab")
        Observable<BaseFetchPageTabResponseBean> getHistoryPageTab(@Body RequestBody body);

        @POST("getmusichistory")
        Observable<HistoryMusicResponseBean> getMusicHistory(@Body RequestBody body);

        @POST("getalbumhistory")
        Observable<HistoryAlbumResponseBean> getAlbumHistory(@Body RequestBody body);

        @POST("getradiohistory")
        Observable<HistoryRadioResponseBean> getRadioHistory(@Body RequestBody body);

        @POST("getbookhistory")
        Observable<HistoryBookResponseBean> getBookHistory(@Body RequestBody body);

        @POST("getbroadcasthistory")
        Observable<HistoryBroadcastResponseBean> getBroadcastHistory(@Body RequestBody body);

        @POST("delmusichistory")
        Observable<BaseResponseBean> deleteMusicHistory(@Body RequestBody body);

        @POST("delalbumhistory")
        Observable<BaseResponseBean> deleteAlbumHistory(@Body RequestBody body);

        @POST("delradiohistory")
        Observable<BaseResponseBean> deleteRadioHistory(@Body RequestBody body);

        /**
         * The book delete posts to delbookprogress rather than to a path named after book history.
         */
        @POST("delbookprogress")
        Observable<BaseResponseBean> deleteBookHistory(@Body RequestBody body);

        @POST("delbroadcasthistory")
        Observable<BaseResponseBean> deleteBroadcastHistory(@Body RequestBody body);
    }

    /**
     * One Gson instance builds every body; Gson may be shared across threads.
     */
    private final Gson gson = new Gson();

    /**
     * Created on first use by api(); null until then.
     */
    private HistoryApi api;

    private HistoryRequestService() {
    }

    /**
     * The holder class is initialised on the first getInstance call, giving one instance without
     * locking.
     */
    private static class InstanceHolder {
        private static final HistoryRequestService INSTANCE = new HistoryRequestService();
    }

    public static HistoryRequestService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized so concurrent first calls create the proxy only once; later calls return the
     * cached one. TaaNetworkProxy's Retrofit is captured at that moment, so a Retrofit replaced
     * afterwards is not seen here.
     */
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
        // The same JSON body that body() builds, written out inline.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
        return api().getHistoryPageTabV2(body);
    }

    private RequestBody body(Object bean) {
        // MediaType.parse gives the JSON content type without a charset, and OkHttp then encodes
        // the string as UTF-8.
        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(bean));
    }

    /**
     * The tabs of the history page (the first version, without a page of content).
     */
    public Observable<BaseFetchPageTabResponseBean> getHistoryTab() {
        // Sends a bean made with no arguments, so the body holds only what
        // HistoryOrLikeTabRequestBean sets by default.
        return api().getHistoryPageTab(body(new HistoryOrLikeTabRequestBean()));
    }

    public Observable<HistoryMusicResponseBean> getMusicHistory(String userId, int offset, int limit,
                                                                String unused, String clientIp,
                                                                String sourceInfo) {
        // All six arguments go into the bean in the same order; none is checked here, so null or
        // negative paging values reach the server as given.
        return api().getMusicHistory(body(new HistoryMusicRequestBean(userId, offset, limit, unused,
                clientIp, sourceInfo)));
    }

    public Observable<HistoryAlbumResponseBean> getAlbumHistory(String userId, int offset, int limit,
                                                                String clientIp) {
        // Album history takes clientIp but no sourceInfo, unlike music history.
        return api().getAlbumHistory(body(new HistoryAlbumRequestBean(userId, offset, limit, clientIp)));
    }

    public Observable<HistoryRadioResponseBean> getRadioHistory(String userId, int offset, int limit) {
        return api().getRadioHistory(body(new HistoryRadioRequestBean(userId, offset, limit)));
    }

    public Observable<HistoryBookResponseBean> getBookHistory(String userId, int offset, int limit,
                                                              String openId) {
        // Book history adds openId after the paging values.
        return api().getBookHistory(body(new HistoryBookRequestBean(userId, offset, limit, openId)));
    }

    public Observable<HistoryBroadcastResponseBean> getBroadcastHistory(String userId, int offset, int limit) {
        return api().getBroadcastHistory(body(new HistoryBroadcastRequestBean(userId, offset, limit)));
    }

    public Observable<BaseResponseBean> deleteMusicHistory(String userId, String sourceInfo,
                                                           List<DelMusicHistoryItemBean> items) {
        // Nothing here rejects an empty or null item list; it goes into the bean as passed.
        return api().deleteMusicHistory(body(new DelMusicHistoryRequestBean(userId, sourceInfo, items)));
    }

    public Observable<BaseResponseBean> deleteAlbumHistory(String userId, String sourceInfo,
                                                           List<DelAlbumHistoryItemBean> items) {
        return api().deleteAlbumHistory(body(new DelAlbumHistoryRequestBean(userId, sourceInfo, items)));
    }

    public Observable<BaseResponseBean> deleteRadioHistory(String userId, String sourceInfo,
                                                           List<DelRadioHistoryItemBean> items) {
        return api().deleteRadioHistory(body(new DelRadioHistoryRequestBean(userId, sourceInfo, items)));
    }

    public Observable<BaseResponseBean> deleteBookHistory(String userId, List<DelBookHistoryItemBean> items) {
        // Book and broadcast deletes carry no sourceInfo, only the user and the items.
        return api().deleteBookHistory(body(new DelBookProgressRequestBean(userId, items)));
    }

    public Observable<BaseResponseBean> deleteBroadcastHistory(String userId,
                                                               List<DelBroadcastHistoryItemBean> items) {
        return api().deleteBroadcastHistory(body(new DelBroadcastHistoryRequestBean(userId, items)));
    }
}
