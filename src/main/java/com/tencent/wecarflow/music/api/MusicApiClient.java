/*
 * Builds and sends the music backend's JSON POST requests through one shared Retrofit service.
 * Most calls come in pairs. A get method turns its arguments into a request bean, serializes it
 * with Gson into an application/json body, and returns the service's Observable without
 * subscribing to it. The matching request method passes that Observable and a RequestCallback to
 * RequestUtils.sendRequest and returns the Disposable it gets back. Some request methods build the
 * body inline and have no get partner, and some get methods have no request partner. The single
 * instance shares one Gson and one service, both fixed when it is first created.
 */
package com.tencent.wecarflow.music.api;

import com.google.gson.Gson;
import com.tencent.wecarflow.bean.GetHiFiAlbumsResponse;
import com.tencent.wecarflow.bean.GetHiFiHomepageModuleResponse;
import com.tencent.wecarflow.bean.GetModuleDescriptionResponse;
import com.tencent.wecarflow.bean.GetOrderedSongListResponse;
import com.tencent.wecarflow.bean.GetRecommendHomepageModuleResponse;
import com.tencent.wecarflow.bean.QQMusicCategory;
import com.tencent.wecarflow.bean.QQMusicPageData;
import com.tencent.wecarflow.bean.QQMusicPageDataV2;
import com.tencent.wecarflow.bean.QQMusicPageSingleData;
import com.tencent.wecarflow.bean.RefreshFunRecommendResponse;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.GetHiFiContentRequest;
import com.tencent.wecarflow.request.GetHiFiHomePageRequestBean;
import com.tencent.wecarflow.request.GetModuleDesRequestBean;
import com.tencent.wecarflow.request.GetOfficialSongListRequest;
import com.tencent.wecarflow.request.GetOrderedSongListRequestBean;
import com.tencent.wecarflow.request.GetSongListCateGoryRequest;
import com.tencent.wecarflow.request.GetSongListMetaRequest;
import com.tencent.wecarflow.request.GetSongListSquareRequest;
import com.tencent.wecarflow.request.MusicFeaturedPageModuleRequest;
import com.tencent.wecarflow.request.MusicRadioTabDetailRequestBean;
import com.tencent.wecarflow.request.MusicRadioTabListRequestBean;
import com.tencent.wecarflow.request.MusicSecondRequestBean;
import com.tencent.wecarflow.request.MusicSecondTabRequestBean;
import com.tencent.wecarflow.request.RankListRequestBean;
import com.tencent.wecarflow.request.RankSecondaryTabRequestBean;
import com.tencent.wecarflow.request.RefreshFunRecommendRequestBean;
import com.tencent.wecarflow.request.SceneRadioListRequest;
import com.tencent.wecarflow.request.SceneRadioSongsRequest;
import com.tencent.wecarflow.request.SingerTypestRequestBean;
import com.tencent.wecarflow.request.taa.UserIdOnlyRequestBean;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.GetSongListCateGoryResponse;
import com.tencent.wecarflow.response.GetSongListMetaResponse;
import com.tencent.wecarflow.response.GetSongListSquareResponse;
import com.tencent.wecarflow.response.MusicRadioTabDetailResponse;
import com.tencent.wecarflow.response.MusicRadioTabListResponse;
import com.tencent.wecarflow.response.QQMusicCategoryResponse;
import com.tencent.wecarflow.response.QQMusicFeedResponse;
import com.tencent.wecarflow.response.RankListResponseBean;
import com.tencent.wecarflow.response.RankSecondaryTabResponseBean;
import com.tencent.wecarflow.response.SceneRadioListResponse;
import com.tencent.wecarflow.response.SceneRadioSongsResponse;
import com.tencent.wecarflow.response.ServiceInfoResponse;
import com.tencent.wecarflow.response.SingerListResponse;
import com.tencent.wecarflow.response.SingerTypeResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A process-wide singleton reached through getInstance. The private constructor stops other code
 * from making a second client with its own service proxy.
 */
public class MusicApiClient {

    /**
     * One Gson serializes every request bean, and Gson is safe to share across threads. With
     * default settings it leaves out null fields, so a null String or list argument is dropped
     * from the JSON rather than sent as null.
     */
    private final Gson gson = new Gson();
    /**
     * Made once in the constructor from whatever Retrofit the proxy returns at that moment. Every
     * endpoint here keeps that Retrofit's base URL, client and converters for the life of the
     * process.
     */
    private final MusicApiService service;

    /**
     * InstanceHolder is not initialized until the first call here. JVM class initialization then
     * runs the constructor exactly once, even when several threads arrive together.
     */
    public static MusicApiClient getInstance() {
        return MusicApiClient.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * If the constructor throws, class initialization fails with ExceptionInInitializerError,
         * and every later getInstance call fails with NoClassDefFoundError instead of retrying.
         */
        private static final MusicApiClient INSTANCE = new MusicApiClient();
    }

    public Observable<RankListResponseBean> getRankList(
            String topID,
            String type,
            String sourceInfo
    ) {
        // The bean constructor takes type before topID, the reverse of this method's parameter
        // order.
        RankListRequestBean requestBean = new RankListRequestBean(type, topID, sourceInfo);
        // The media type names no charset, so OkHttp encodes the string as UTF-8 and sends it as
        // application/json; charset=utf-8. Every body in this class is built this way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        // The Observable is handed back unsubscribed, so the caller chooses when and on which
        // scheduler to subscribe, or uses requestRankList.
        return service.getTopList(requestBody);
    }

    public Disposable requestRankList(
            String topID,
            String type,
            String sourceInfo,
            RequestCallback<RankListResponseBean> callback
    ) {
        // Goes through getRankList so the bean and body are built the same way from either entry
        // point.
        Observable<RankListResponseBean> observable = getRankList(topID, type, sourceInfo);
        // The Disposable from RequestUtils.sendRequest is returned unchanged. Keep it if the
        // request may have to be disposed before the callback runs.
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<RankSecondaryTabResponseBean> getRankSecondaryTab(
            String categoryId,
            String categoryType
    ) {
        // Arguments go into the bean in the same order as this method's parameters.
        RankSecondaryTabRequestBean requestBean = new RankSecondaryTabRequestBean(categoryId, categoryType);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getTopListGroup(requestBody);
    }

    public Disposable requestRankSecondaryTab(
            String categoryId,
            String categoryType,
            RequestCallback<RankSecondaryTabResponseBean> callback
    ) {
        Observable<RankSecondaryTabResponseBean> observable = getRankSecondaryTab(categoryId, categoryType);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<SceneRadioListResponse> getSceneRadioList(List<String> sceneIds, String sourceInfo) {
        // Gson writes the list contents into the body here. Changes made to sceneIds after this
        // call do not reach the request.
        SceneRadioListRequest requestBean = new SceneRadioListRequest(sceneIds, sourceInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSceneInfo(requestBody);
    }

    public Disposable requestSceneRadioList(List<String> sceneIds, String sourceInfo,
                                            RequestCallback<SceneRadioListResponse> callback) {
        Observable<SceneRadioListResponse> observable = getSceneRadioList(sceneIds, sourceInfo);
        return RequestUtils.sendRequest(observable, callback);
    }

    /**
     * Has no Observable-returning partner. pageNumb and tabId go into the bean as given, with no
     * range or null check.
     */
    public Disposable requestSceneRadioSongs(String sceneId, String sourceInfo, int pageNumb, String tabId,
                                             RequestCallback<SceneRadioSongsResponse> callback) {
        SceneRadioSongsRequest requestBean = new SceneRadioSongsRequest(sceneId, sourceInfo, pageNumb, tabId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        Observable<SceneRadioSongsResponse> observable = service.getSceneSongList(requestBody);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Disposable requestServiceInfo(String sourceInfo, RequestCallback<ServiceInfoResponse> callback) {
        // Uses the same one-field bean as clearOrderedSongList, requestHomepageTab and
        // requestFirstPageV3Tab. Only the endpoint differs.
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(sourceInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return RequestUtils.sendRequest(service.getServiceInfo(requestBody), callback);
    }

    public Observable<SingerListResponse> getSingerList(String sourceInfo, String areaId, String indexId, String sexId) {
        // Written fully qualified rather than imported. Its arguments follow this method's
        // parameter order.
        com.tencent.wecarflow.request.SingerListRequest requestBean =
                new com.tencent.wecarflow.request.SingerListRequest(sourceInfo, areaId, indexId, sexId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSingerList(requestBody);
    }

    public Disposable requestSingerList(
            String sourceInfo,
            String areaId,
            String indexId,
            String sexId,
            RequestCallback<SingerListResponse> callback
    ) {
        Observable<SingerListResponse> observable = getSingerList(sourceInfo, areaId, indexId, sexId);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<SingerTypeResponse> getSingerType(String sourceInfo) {
        // Passes an empty area id to the two-argument overload. requestSingerType always goes
        // through this form, so a caller that needs an area id must subscribe to
        // getSingerType(sourceInfo, areaId) itself.
        return getSingerType(sourceInfo, "");
    }

    public Observable<SingerTypeResponse> getSingerType(String sourceInfo, String areaId) {
        SingerTypestRequestBean requestBean = new SingerTypestRequestBean(sourceInfo, areaId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSingerType(requestBody);
    }

    public Disposable requestSingerType(String sourceInfo, RequestCallback<SingerTypeResponse> callback) {
        Observable<SingerTypeResponse> observable = getSingerType(sourceInfo);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<GetSongListCateGoryResponse> getSongListCategory(String sourceInfo, String tabId) {
        GetSongListCateGoryRequest requestBean = new GetSongListCateGoryRequest(sourceInfo, tabId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSongListCategory(requestBody);
    }

    public Disposable requestSongListCategory(String sourceInfo, String tabId,
                                              RequestCallback<GetSongListCateGoryResponse> callback) {
        return RequestUtils.sendRequest(getSongListCategory(sourceInfo, tabId), callback);
    }

    public Observable<GetSongListMetaResponse> getSongListMeta(String sourceInfo, String tabId, int pageNumber, int pageSize, String logBase64) {
        // This bean takes logBase64 before pageNumber and pageSize, unlike this method's parameter
        // list. Both ints are forwarded without bounds checks.
        GetSongListMetaRequest requestBean = new GetSongListMetaRequest(sourceInfo, tabId, logBase64, pageNumber, pageSize);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSongListMeta(requestBody);
    }

    public Disposable requestSongListMeta(String sourceInfo, String tabId, int pageNumber, int pageSize, String logBase64,
                                          RequestCallback<GetSongListMetaResponse> callback) {
        return RequestUtils.sendRequest(getSongListMeta(sourceInfo, tabId, pageNumber, pageSize, logBase64), callback);
    }


    public Observable<GetSongListSquareResponse> getSongListSquare(String sourceInfo, String tabId, int pageNumber, int pageSize, String logBase64){
        // Here the bean takes the page numbers before logBase64, the opposite order from
        // GetSongListMetaRequest. A String placed in an int slot fails to compile, but swapping
        // pageNumber with pageSize would not.
        GetSongListSquareRequest requestBean = new GetSongListSquareRequest(sourceInfo, tabId, pageNumber, pageSize, logBase64);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getSongListSquare(requestBody);
    }

    public Disposable requestSongListSquare(String sourceInfo, String tabId, int pageNumber, int pageSize, String logBase64,
                                            RequestCallback<GetSongListSquareResponse> callback) {
        return RequestUtils.sendRequest(getSongListSquare(sourceInfo, tabId, pageNumber, pageSize, logBase64), callback);
    }

    public Observable<BaseResponseBean> clearOrderedSongList(String sourceInfo) {
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(sourceInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.clearOrderedSongList(requestBody);
    }

    public Disposable requestClearOrderedSongList(String sourceInfo, RequestCallback<BaseResponseBean> callback) {
        Observable<BaseResponseBean> observable = clearOrderedSongList(sourceInfo);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<BaseResponseBean> generatePlaylistByOrderedSong(String userId){
        // userId fills the same UserIdOnlyRequestBean that the other methods fill with sourceInfo.
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(userId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.generatePlaylistByOrderedSong(requestBody);
    }

    public Disposable requestGeneratePlaylistByOrderedSong(String userId, RequestCallback<BaseResponseBean> callback) {
        Observable<BaseResponseBean> observable = generatePlaylistByOrderedSong(userId);
        return RequestUtils.sendRequest(observable, callback);
    }

    public Observable<GetHiFiAlbumsResponse> getHiFiAlbums(
            String sourceInfo,
            String tabID,
            String cookie
    ) {
        // The bean and body are identical to getHiFiSongList's. Only the service method called
        // below differs, and both responses decode into GetHiFiAlbumsResponse.
        GetHiFiContentRequest requestBean = new GetHiFiContentRequest(sourceInfo, tabID, cookie);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getHiFiAlbums(requestBody);
    }

    public Observable<GetHiFiHomepageModuleResponse> getHiFiHomepageModule(
            String sourceInfo,
            String cookie
    ) {
        // Has no request wrapper. Callers subscribe to the returned Observable themselves.
        GetHiFiHomePageRequestBean getHiFiHomePageRequestBean = new GetHiFiHomePageRequestBean(sourceInfo, cookie);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(getHiFiHomePageRequestBean)));
        return service.getHiFiHomepageModule(requestBody);
    }

    public Observable<GetHiFiAlbumsResponse> getHiFiSongList(
            String sourceInfo,
            String tabID,
            String cookie
    ) {
        GetHiFiContentRequest requestBean = new GetHiFiContentRequest(sourceInfo, tabID, cookie);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getHiFiSongList(requestBody);
    }

    public Observable<GetModuleDescriptionResponse> getModuleDescription(
            String sourceInfo,
            int moduleType,
            String cookie
    ) {
        // moduleType is an int forwarded into the bean unchecked, alongside sourceInfo and cookie.
        GetModuleDesRequestBean getModuleDesRequestBean = new GetModuleDesRequestBean(sourceInfo, moduleType, cookie);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(getModuleDesRequestBean)));
        return service.getModuleDescription(requestBody);
    }

    public Observable<GetOrderedSongListResponse> getOrderedSongList(
            String sourceInfo,
            boolean displayCannotOrderSong
    ) {
        // displayCannotOrderSong is passed straight into the bean. requestOrderedSongList below is
        // the callback form of this call.
        GetOrderedSongListRequestBean requestBean =
                new GetOrderedSongListRequestBean(sourceInfo, displayCannotOrderSong);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getOrderedSongList(requestBody);
    }

    public Disposable requestOrderedSongList(String sourceInfo, boolean displayCannotOrderSong,
                                             RequestCallback<GetOrderedSongListResponse> callback) {
        return RequestUtils.sendRequest(getOrderedSongList(sourceInfo, displayCannotOrderSong), callback);
    }

    public Observable<GetRecommendHomepageModuleResponse> getRecommendHomepageModule(
            String sourceInfo,
            String tabID
    ) {
        // Reuses the HiFi homepage bean, filling its second argument with tabID, where
        // getHiFiHomepageModule passes a cookie in that position.
        GetHiFiHomePageRequestBean requestBean =
                new GetHiFiHomePageRequestBean(sourceInfo, tabID);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getRecommendHomepageModule(requestBody);
    }

    public Observable<RefreshFunRecommendResponse> getRefreshFunRecommend() {
        // Takes no arguments, so the body is whatever Gson writes for a freshly constructed bean.
        RefreshFunRecommendRequestBean refreshFunRecommendRequestBean = new RefreshFunRecommendRequestBean();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(refreshFunRecommendRequestBean)));
        return service.refreshFunRecommend(requestBody);
    }

    public Disposable requestSecondaryCategory(String cookie, String tabId,
                                               RequestCallback<QQMusicCategoryResponse> callback) {
        // Has no get partner. Its response type, QQMusicCategoryResponse, differs from
        // requestSecondaryTab's QQMusicFeedResponse.
        MusicSecondRequestBean requestBean = new MusicSecondRequestBean(cookie, tabId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return RequestUtils.sendRequest(service.getSecondary(body), callback);
    }

    public Disposable requestHomepageTab(String sourceInfo, RequestCallback<BaseFetchPageTabResponseBean> callback) {
        // Same body as requestFirstPageV3Tab, sent to a different endpoint. Both decode into
        // BaseFetchPageTabResponseBean, so one callback type serves either call.
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(sourceInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return RequestUtils.sendRequest(service.getHomepageTab(body), callback);
    }

    public Disposable requestFirstPageV3Tab(String sourceInfo, RequestCallback<BaseFetchPageTabResponseBean> callback) {
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(sourceInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return RequestUtils.sendRequest(service.getFirstPageV3Tab(body), callback);
    }

    public Observable<QQMusicPageSingleData> getMusicFeaturedPageModule(
            String sourceInfo,
            String tabID
    ) {
        // The bean takes sourceInfo first and tabID second here.
        MusicFeaturedPageModuleRequest requestBean = new MusicFeaturedPageModuleRequest(sourceInfo, tabID);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getMusicFeaturedPageModule(requestBody);
    }

    public Observable<QQMusicPageDataV2> getMusicHomepageModule(
            String tabID,
            String sourceInfo
    ) {
        // The same bean type as getMusicFeaturedPageModule, here built with tabID as its first
        // argument and sourceInfo as its second.
        MusicFeaturedPageModuleRequest requestBean = new MusicFeaturedPageModuleRequest(tabID, sourceInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getMusicHomepageModule(requestBody);
    }

    public Observable<MusicRadioTabDetailResponse> getMusicRadioTabDetail(String sourceInfo, String cookie, String tabId) {
        // Built from sourceInfo, cookie and tabId in parameter order, then posted through the
        // service's getMusicRadioList endpoint.
        MusicRadioTabDetailRequestBean requestBean = new MusicRadioTabDetailRequestBean(sourceInfo, cookie, tabId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getMusicRadioList(requestBody);
    }

    public Disposable requestMusicRadioTabDetail(String sourceInfo, String cookie, String tabId,
                                                 RequestCallback<MusicRadioTabDetailResponse> callback) {
        return RequestUtils.sendRequest(getMusicRadioTabDetail(sourceInfo, cookie, tabId), callback);
    }

    public Observable<MusicRadioTabListResponse> getMusicRadioTab(String sourceInfo, String cookie) {
        // Sends only sourceInfo and cookie. requestMusicRadioTab is the callback form.
        MusicRadioTabListRequestBean requestBean = new MusicRadioTabListRequestBean(sourceInfo, cookie);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                (gson.toJson(requestBean)));
        return service.getMusicRadioTab(requestBody);
    }

    public Disposable requestMusicRadioTab(String sourceInfo, String cookie,
                                           RequestCallback<MusicRadioTabListResponse> callback) {
        return RequestUtils.sendRequest(getMusicRadioTab(sourceInfo, cookie), callback);
    }

    public Observable<GetSongListMetaResponse> getOfficialSongList(String sourceInfo, int pageNumber, int pageSize, String logBase64) {
        // Sends no tab id, and the bean takes logBase64 before the page numbers. The response
        // shares GetSongListMetaResponse with getSongListMeta, so one parser handles both.
        GetOfficialSongListRequest requestBean = new GetOfficialSongListRequest(sourceInfo, logBase64, pageNumber, pageSize);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getOfficialSongList(requestBody);
    }

    public Disposable requestSecondaryTab(String cookie, QQMusicCategory category, int pageNumber, int pageSize,
                                          RequestCallback<QQMusicFeedResponse> callback) {
        // category must be non-null. Its id, title and sourceInfo are read before anything is
        // sent, so a null throws NullPointerException here instead of reaching the callback. Later
        // changes to category do not affect this request.
        MusicSecondTabRequestBean requestBean = new MusicSecondTabRequestBean(
                cookie, category.getId(), category.getTitle(), category.getSourceInfo(), pageNumber, pageSize);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return RequestUtils.sendRequest(service.getSecondaryTab(body), callback);
    }

    public Observable<QQMusicPageData> getMusicFeaturedPage(String sourceInfo) {
        // Same single-field body as requestServiceInfo. The response decodes into QQMusicPageData.
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(sourceInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(requestBean));
        return service.getMusicFeaturedPage(body);
    }

    public Disposable requestMusicFeaturedPage(String sourceInfo, RequestCallback<QQMusicPageData> callback) {
        return RequestUtils.sendRequest(getMusicFeaturedPage(sourceInfo), callback);
    }

    private MusicApiClient() {
        // Runs during InstanceHolder initialization, so TaaNetworkProxy must be able to supply its
        // Retrofit by the first getInstance call.
        this.service = TaaNetworkProxy.getInstance().getRetrofit().create(MusicApiService.class);
    }

}
