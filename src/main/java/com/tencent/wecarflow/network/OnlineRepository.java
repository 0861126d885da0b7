/*
 * Builds every network call of the app's online content service through one shared object. Each
 * public method packs its arguments into a request bean, turns it into JSON with one shared Gson
 * instance, wraps the text in an OkHttp body typed application/json, and passes it to the matching
 * method of a Retrofit-generated TaaNetworkApi. Methods that return an Observable only build the
 * call and leave subscribing to the caller. Methods that take a RequestCallback pass such an
 * observable to RequestUtils.sendRequest and return its Disposable; several of them first convert
 * the raw response into a PlayListBean through BeanUtils.covertPlayListResponse. A nested holder
 * class creates the object lazily, so the Retrofit API is built on the first getInstance call.
 */
package com.tencent.wecarflow.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.wecarflow.atomicability.SearchQueryPair;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.FunRecommendSongListResponse;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.GetHiFiSongContentResponse;
import com.tencent.wecarflow.bean.GetServBindPageInfoResponse;
import com.tencent.wecarflow.bean.GetServBindQrCodeResponse;
import com.tencent.wecarflow.bean.GetServRegStatResponse;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.bean.PollServBindQrCodeResponse;
import com.tencent.wecarflow.bean.ScenesItem;
import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.bean.UpdateAlbumHistoryItemBean;
import com.tencent.wecarflow.bean.UpdateBroadcastHistoryItemBean;
import com.tencent.wecarflow.bean.UpdateMixedFlowMusicHistoryitemBean;
import com.tencent.wecarflow.bean.UpdateMusicHistoryItemBean;
import com.tencent.wecarflow.bean.UpdateRadioHistoryItemBean;
import com.tencent.wecarflow.request.AreaDataRequestBean;
import com.tencent.wecarflow.request.AudioBookSecondDetailRequestBean;
import com.tencent.wecarflow.request.BindServiceV2Request;
import com.tencent.wecarflow.request.BindingQqRequestBean;
import com.tencent.wecarflow.request.BindingRegisterRequestBean;
import com.tencent.wecarflow.request.BindingRemoveQqRequestBean;
import com.tencent.wecarflow.request.BindingRemoveWxRequestBean;
import com.tencent.wecarflow.request.BindingServicesRequestBean;
import com.tencent.wecarflow.request.BindingServicesResponseBean;
import com.tencent.wecarflow.request.BindingWxRequestBean;
import com.tencent.wecarflow.request.BroadcastProgramListRequest;
import com.tencent.wecarflow.request.ContentAreaRequestBean;
import com.tencent.wecarflow.request.ContentBandRollOutRequestBean;
import com.tencent.wecarflow.request.EntryListRequestBean;
import com.tencent.wecarflow.request.FeedBackRequestBean;
import com.tencent.wecarflow.request.FindRecommendDetailRequestBean;
import com.tencent.wecarflow.request.FunRecommendSongListRequest;
import com.tencent.wecarflow.request.GetAdvVideoInfoRequest;
import com.tencent.wecarflow.request.GetBindServiceV2Request;
import com.tencent.wecarflow.request.GetH5UrlRequestBean;
import com.tencent.wecarflow.request.GetHiFiContentRequest;
import com.tencent.wecarflow.request.GetLaunchPageMetaData;
import com.tencent.wecarflow.request.GetNewsFirstPageTabRequest;
import com.tencent.wecarflow.request.GetNewsListDetailV2Request;
import com.tencent.wecarflow.request.GetQQMusicOpenIdInfoRequest;
import com.tencent.wecarflow.request.GetRecSceneSongsRequest;
import com.tencent.wecarflow.request.GetRechargeH5UrlRequestBean;
import com.tencent.wecarflow.request.GetServBindPageInfoRequest;
import com.tencent.wecarflow.request.GetServBindQrCodeRequest;
import com.tencent.wecarflow.request.GetServRegStatRequest;
import com.tencent.wecarflow.request.GetSimilarSongRequest;
import com.tencent.wecarflow.request.HistoryMusicRequestBean;
import com.tencent.wecarflow.request.HotwordRequestV2Bean;
import com.tencent.wecarflow.request.LastPlayInfoRequestBean;
import com.tencent.wecarflow.request.LikeSongListRequest;
import com.tencent.wecarflow.request.LikeSongRequest;
import com.tencent.wecarflow.request.MailSendRequestBean;
import com.tencent.wecarflow.request.MixedFlowDetailsRequestBean;
import com.tencent.wecarflow.request.MoodRequestBean;
import com.tencent.wecarflow.request.MusicRadioSongListRequestBean;
import com.tencent.wecarflow.request.MusicSecondDetailRequestBean;
import com.tencent.wecarflow.request.NewTrackListRequestBean;
import com.tencent.wecarflow.request.NewTrackTagRequest;
import com.tencent.wecarflow.request.NewsBatchRequestBean;
import com.tencent.wecarflow.request.NewsSecondDetailRequestBean;
import com.tencent.wecarflow.request.PlayListRequestBean;
import com.tencent.wecarflow.request.PollServBindQrCodeRequest;
import com.tencent.wecarflow.request.QQLoginStateRequestBean;
import com.tencent.wecarflow.request.QRCodeAuthRequestBean;
import com.tencent.wecarflow.request.QqBookInfoRequestBean;
import com.tencent.wecarflow.request.RadioProgramRequestBean;
import com.tencent.wecarflow.request.RecModuleDetailRequest;
import com.tencent.wecarflow.request.RecPageDataRequest;
import com.tencent.wecarflow.request.RecPageDataRequest2;
import com.tencent.wecarflow.request.RecSecondaryPageRequest;
import com.tencent.wecarflow.request.RecommendRequestBean;
import com.tencent.wecarflow.request.ReportActivityMsgFeedbackRequest;
import com.tencent.wecarflow.request.ReportActivityMsgStatusRequest;
import com.tencent.wecarflow.request.RollOutBannerListRequestBean;
import com.tencent.wecarflow.request.RollOutNewsListRequestBean;
import com.tencent.wecarflow.request.SearchBroadcastRequestBean;
import com.tencent.wecarflow.request.SearchMixedRequestBean;
import com.tencent.wecarflow.request.SearchProgramRequestBean;
import com.tencent.wecarflow.request.SearchSingerRequestBean;
import com.tencent.wecarflow.request.SearchSongByNameRequestBean;
import com.tencent.wecarflow.request.SearchSongListRequestBean;
import com.tencent.wecarflow.request.SearchSuggestRequestBean;
import com.tencent.wecarflow.request.SearchTabRequestBean;
import com.tencent.wecarflow.request.SemanticRequestBean;
import com.tencent.wecarflow.request.SemanticSearchRequest;
import com.tencent.wecarflow.request.SingerAlbumDetailRequestBean;
import com.tencent.wecarflow.request.SingerDetailRequestBean;
import com.tencent.wecarflow.request.SongInfoIdRequestBean;
import com.tencent.wecarflow.request.SongListRequestBean;
import com.tencent.wecarflow.request.SongsListRequestBean;
import com.tencent.wecarflow.request.TopListRequstBean;
import com.tencent.wecarflow.request.TrackBatchRequestBean;
import com.tencent.wecarflow.request.TypeBookRequestBean;
import com.tencent.wecarflow.request.TypeCasualRequestBean;
import com.tencent.wecarflow.request.TypeMusicRequestBean;
import com.tencent.wecarflow.request.TypeNewsRequestBean;
import com.tencent.wecarflow.request.TypeRadioRequestBean;
import com.tencent.wecarflow.request.UpdateAlbumHistoryRequestBean;
import com.tencent.wecarflow.request.UpdateBookProgressRequestBean;
import com.tencent.wecarflow.request.UpdateBroadcastHistoryRequestBean;
import com.tencent.wecarflow.request.UpdateMixedFlowMusicHistoryRequestBean;
import com.tencent.wecarflow.request.UpdateMusicHistoryRequestBean;
import com.tencent.wecarflow.request.UpdateRadioHistoryRequestBean;
import com.tencent.wecarflow.request.UploadSceneRequestBean;
import com.tencent.wecarflow.request.WXLoginQQMusicQRCodeRequestBean;
import com.tencent.wecarflow.request.WXLoginQQMusicResultRequestBean;
import com.tencent.wecarflow.request.taa.NeedUserIdRequestBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;
import com.tencent.wecarflow.request.taa.UserIdOnlyRequestBean;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.BannerRollOutBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.BindingRegisterResponseBean;
import com.tencent.wecarflow.response.BindingRegisterStateResponseBean;
import com.tencent.wecarflow.response.BookInfoResponseBean;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.ContentBandRollOutResponseBean;
import com.tencent.wecarflow.response.EntryListResponseBean;
import com.tencent.wecarflow.response.FeedbackQRCodeResponse;
import com.tencent.wecarflow.response.FindRecommendDetailResponseBean;
import com.tencent.wecarflow.response.FirstPageDetailResponse;
import com.tencent.wecarflow.response.FirstPageMusicDetailResponse;
import com.tencent.wecarflow.response.GetAdvVideoInfoResponse;
import com.tencent.wecarflow.response.GetH5UrlResponse;
import com.tencent.wecarflow.response.GetNewsFirstPageTabResponse;
import com.tencent.wecarflow.response.GetQQMusicOpenIdInfoResponse;
import com.tencent.wecarflow.response.GetRecSceneSongsResponse;
import com.tencent.wecarflow.response.GetRechargeH5UrlResponse;
import com.tencent.wecarflow.response.GetSimilarSongResponse;
import com.tencent.wecarflow.response.HistoryMusicResponseBean;
import com.tencent.wecarflow.response.HotwordV2Response;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.LaunchPageMetaDataResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.response.MixedSearchResponse;
import com.tencent.wecarflow.response.MoodResponseBean;
import com.tencent.wecarflow.response.MusicBindInfoResponseBean;
import com.tencent.wecarflow.response.MusicSecondDetailResponseBean;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.response.NewTrackTagResponse;
import com.tencent.wecarflow.response.NewsBatchResponseBean;
import com.tencent.wecarflow.response.OfficialSongListRollOut;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.response.QQLoginStateResponseBean;
import com.tencent.wecarflow.response.QRCodeAuthResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.response.RecModuleDetailResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.response.RecommendResponseBean;
import com.tencent.wecarflow.response.ReportActivityMsgFeedbackResponse;
import com.tencent.wecarflow.response.ReportActivityMsgStatusResponse;
import com.tencent.wecarflow.response.SearchBroadcastResponseBean;
import com.tencent.wecarflow.response.SearchProgramResponseBean;
import com.tencent.wecarflow.response.SearchSingerResponseBean;
import com.tencent.wecarflow.response.SearchSongListResponseBean;
import com.tencent.wecarflow.response.SearchSongResponseBean;
import com.tencent.wecarflow.response.SearchSuggestResponseBean;
import com.tencent.wecarflow.response.SearchTagResponseBean;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.response.SemanticSearchBroadcastResponse;
import com.tencent.wecarflow.response.SemanticSearchMusicResponse;
import com.tencent.wecarflow.response.SemanticSearchNewsResponse;
import com.tencent.wecarflow.response.SemanticSearchRadioResponse;
import com.tencent.wecarflow.response.SingerAlbumDetailResponseBean;
import com.tencent.wecarflow.response.SingerAlbumListResponseBean;
import com.tencent.wecarflow.response.SingerDetailResponseBean;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.response.SongsListResponseBean;
import com.tencent.wecarflow.response.TracksBatchResponseBean;
import com.tencent.wecarflow.response.TypeBookResponseBean;
import com.tencent.wecarflow.response.TypeCasualResponseBean;
import com.tencent.wecarflow.response.TypeMusicResponseBean;
import com.tencent.wecarflow.response.TypeNewsResponseBean;
import com.tencent.wecarflow.response.TypeRadioResponseBean;
import com.tencent.wecarflow.response.UpdateBookProgressResponseBean;
import com.tencent.wecarflow.response.UploadSceneResponse;
import com.tencent.wecarflow.response.WXBindQQMusicResponseBean;
import com.tencent.wecarflow.response.WidgetResponseBean;
import com.tencent.wecarflow.response.WxLoginQQMusicResultResponseBean;
import com.tencent.wecarflow.response.WxSongListResponseBean;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import kotlin.Triple;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keeps no state between calls. Apart from constants, its two fields are assigned once at
 * construction and never reassigned, and every method builds a fresh request bean and a fresh
 * body, so one call cannot see values left over from another.
 */
public class OnlineRepository {

    /**
     * Tag handed to LogUtils.info by the methods that log, so their lines share one label.
     */
    private static final String TAG = "OnlineRepository";
    /**
     * One serializer reused by every method. Gson.toJson(Object) reads the runtime class of its
     * argument, so beans held in a TaaBaseRequestBean variable still serialize with all the fields
     * of their own subclass.
     */
    private final Gson mGson = new Gson();
    /**
     * Page size of 20 used only by the callback methods getNewTrackDetails, getSingerAlbumDetail
     * and getSongListDetail. Changing it changes how many items those three ask for per page; the
     * Observable variants take their size from the caller instead.
     */
    private static final int COMMON_PAGE_SIZE = 20;// 通用pageSize
    /**
     * Set in the field initializer, so the Retrofit proxy is created while the singleton is being
     * constructed. TaaNetworkProxy must already be able to hand out its Retrofit instance at that
     * moment; if this line throws, the holder's class initialization fails, and later getInstance
     * calls fail as well.
     */
    private final TaaNetworkApi mMainApi = TaaNetworkProxy.getInstance().getRetrofit().create(
            TaaNetworkApi.class);

    /**
     * Returns the instance kept in Holder. The JVM initializes Holder on its first use and does so
     * exactly once, even when several threads call this method at the same moment, so construction
     * is lazy and never repeated.
     */
    public static OnlineRepository getInstance() {
        return OnlineRepository.Holder.sInstance;
    }

    /**
     * Sends a whole list of album history items in one request. Nothing here checks the list, so
     * an empty or null list goes to the server in whatever form the bean serializes it.
     */
    public Observable<BaseResponseBean> addAlbumHistory(
            String userId, String did, String appId, List<UpdateAlbumHistoryItemBean> albumList) {
        UpdateAlbumHistoryRequestBean mainRequestBean = new UpdateAlbumHistoryRequestBean(userId,
                did, appId, albumList);
        String jsonString = mGson.toJson(mainRequestBean);
        // OkHttp's create(MediaType, String) encodes the JSON text as UTF-8 when the media type
        // names no charset. Every method below builds its body in this same way.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        // Nothing in this class subscribes to the returned observable; the caller subscribes and
        // also chooses the threads the call runs on.
        return mMainApi.addAlbumHistory(requestBody);
    }

    /**
     * Forwards the chapter id, offset, play status and report time unchanged into
     * UpdateBookProgressRequestBean and posts the bean to updateBookProgress, so the method name
     * and the endpoint name differ. The did and appId arguments come last in the parameter list
     * and also go last into the bean.
     */
    public Observable<UpdateBookProgressResponseBean> addBookHistory(
            String userId, String bookId, int chapterId, int offset, int playStatus,
            long reportTime, String did, String appId) {
        UpdateBookProgressRequestBean mainRequestBean = new UpdateBookProgressRequestBean(userId,
                bookId, chapterId, offset, playStatus, reportTime, did, appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.updateBookProgress(requestBody);
    }

    /**
     * Same steps as addMusicHistory, but it uses the mixed-flow item and request types and the
     * addMixedFlowMusicHistory endpoint.
     */
    public Observable<BaseResponseBean> addMixedFlowMusicHistory(
            String userId, String did, String appId,
            List<UpdateMixedFlowMusicHistoryitemBean> musicList) {
        UpdateMixedFlowMusicHistoryRequestBean mainRequestBean = new UpdateMixedFlowMusicHistoryRequestBean(userId,
                did, appId, musicList);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.addMixedFlowMusicHistory(requestBody);
    }

    /**
     * Sends one batch of music history items for a user and device in a single request; the list
     * is passed through as given.
     */
    public Observable<BaseResponseBean> addMusicHistory(
            String userId, String did, String appId, List<UpdateMusicHistoryItemBean> musicList) {
        UpdateMusicHistoryRequestBean mainRequestBean = new UpdateMusicHistoryRequestBean(userId,
                did, appId, musicList);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.addMusicHistory(requestBody);
    }

    /**
     * Radio counterpart of the history upload: same argument layout as addMusicHistory, with radio
     * item beans and the addRadioHistory endpoint.
     */
    public Observable<BaseResponseBean> addRadioHistory(
            String userId, String did, String appId, List<UpdateRadioHistoryItemBean> radioList) {
        UpdateRadioHistoryRequestBean mainRequestBean = new UpdateRadioHistoryRequestBean(userId,
                did, appId, radioList);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.addRadioHistory(requestBody);
    }

    /**
     * Posts the user id, client id and uuid of a scanned QR code to authAppQRCode.
     * authPhoneQRCodeResult builds exactly the same QRCodeAuthRequestBean and differs only in the
     * endpoint it calls.
     */
    public Observable<QRCodeAuthResponseBean> authAppQRCodeResult(
            String userId, String clientId, String uuid) {
        LogUtils.info(TAG, "authAppQRCodeResult userId: " + userId);
        QRCodeAuthRequestBean mainRequestBean = new QRCodeAuthRequestBean(userId, clientId, uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.authAppQRCode(requestBody);
    }

    /**
     * Builds the same QRCodeAuthRequestBean as authAppQRCodeResult and sends it to
     * authPhoneNumber; the log line is labelled with that endpoint's name.
     */
    public Observable<QRCodeAuthResponseBean> authPhoneQRCodeResult(
            String userId, String clientId, String uuid) {
        LogUtils.info(TAG, "authPhoneNumber userId: " + userId);
        QRCodeAuthRequestBean mainRequestBean = new QRCodeAuthRequestBean(userId, clientId, uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.authPhoneNumber(requestBody);
    }

    /**
     * Binds the QQ service for a user on a device. bindWxServices uses the same user id and device
     * pair with the Wx bean and endpoint.
     */
    public Observable<BaseResponseBean> bindQqServices(String userId, String did) {
        BindingQqRequestBean mainRequestBean = new BindingQqRequestBean(userId, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bindingQqServices(requestBody);
    }

    /**
     * Builds the same BindServiceV2Request that unBindServiceV2 uses; only the endpoint and the
     * response type separate binding from unbinding, so a change to one request should be made to
     * both.
     */
    public Observable<BaseResponseBean> bindServiceV2(String did, int subProduct, int serviceType,
                                             int pageType) {
        BindServiceV2Request mainRequestBean = new BindServiceV2Request(did, subProduct,
                serviceType, pageType);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bindServiceV2(requestBody);
    }

    /**
     * Wx counterpart of bindQqServices, taking the same user id and device pair.
     */
    public Observable<BaseResponseBean> bindWxServices(String userId, String did) {
        BindingWxRequestBean mainRequestBean = new BindingWxRequestBean(userId, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bindingWxServices(requestBody);
    }

    /**
     * Unlike the bind calls, the remove calls take a client id rather than a device id;
     * bindingRemoveWxServices follows the same shape for Wx.
     */
    public Observable<BaseResponseBean> bindingRemoveQqServices(
            String userId, String clientId) {
        BindingRemoveQqRequestBean mainRequestBean = new BindingRemoveQqRequestBean(
                userId, clientId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bindingRemoveQqServices(requestBody);
    }

    /**
     * Wx counterpart of bindingRemoveQqServices, with the same user id and client id arguments.
     */
    public Observable<BaseResponseBean> bindingRemoveWxServices(
            String userId, String clientId) {
        BindingRemoveWxRequestBean mainRequestBean = new BindingRemoveWxRequestBean(
                userId, clientId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bindingRemoveWxServices(requestBody);
    }

    /**
     * Overload that includes a position. The three-argument overload further down builds the bean
     * without it and also writes a log line; both post to findAudiobooksSecondDetail.
     */
    public Observable<AudioBookSecondDetailResponseBean> findAudiobooksSecondDetail(String userId, String bookId, String uuid, int position) {
        AudioBookSecondDetailRequestBean mainRequestBean = new AudioBookSecondDetailRequestBean(userId, bookId, uuid, position);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findAudiobooksSecondDetail(requestBody);

    }

    @Deprecated
    public Observable<MixedFlowDetailsResponseBean> findMixedFlowDetail(
            String userId, String did, String appId, int position, String uuid) {
        MixedFlowDetailsRequestBean mainRequestBean = new MixedFlowDetailsRequestBean(userId,
                appId, did, uuid, position);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findMixedFlowDetail(requestBody);
    }

    @Deprecated
    public Observable<MusicSecondDetailResponseBean> findMusicSecondDetail(String userId, String uuid,
                                                                  String appId, String id) {
        MusicSecondDetailRequestBean mainRequestBean = new MusicSecondDetailRequestBean(userId,
                uuid, appId, id);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findMusicSecondDetail(requestBody);
    }

    /**
     * First version of the news detail request; here the position travels as a String.
     * findNewsSecondDetailV2 takes an area id in its place.
     */
    public Observable<NewsSecondDetailResponseBean> findNewsSecondDetail(String userId, String topId,
                                                                String uuid,
                                                                String appId, String position) {
        NewsSecondDetailRequestBean mainRequestBean = new NewsSecondDetailRequestBean(userId,
                topId, uuid, appId, position);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findNewsSecondDetail(requestBody);
    }


    /**
     * Callback form of the three-argument findNewsSecondDetailV2 defined further down. Java picks
     * that overload by arity, so this method only adds dispatch through RequestUtils.sendRequest
     * and returns the resulting Disposable.
     */
    public Disposable findNewsSecondDetailV2(String userId, String topId, String areaId,
                                      RequestCallback<NewsSecondDetailResponseBean> callback) {
        return RequestUtils.sendRequest(findNewsSecondDetailV2(userId, topId, areaId), callback);
    }

    /**
     * Page number and page size go to the server exactly as given; this method applies no
     * COMMON_PAGE_SIZE default and no range check.
     */
    public Observable<FunRecommendSongListResponse> funRecommend(String userId, int pageNum, int pageSize) {
        FunRecommendSongListRequest mainRequestBean = new FunRecommendSongListRequest(userId, pageNum, pageSize);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getFunRecommend(requestBody);
    }

    /**
     * Asks for an ad video's play URL by content id; the response type is GetAdvVideoInfoResponse.
     */
    public Observable<GetAdvVideoInfoResponse> getAdVideoPlayUrl(String userId, String id, String did, String appId) {
        GetAdvVideoInfoRequest mainRequestBean = new GetAdvVideoInfoRequest(userId, id, did, appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getAdVideoPlayUrl(requestBody);
    }

    /**
     * Reuses the three-String RecommendRequestBean constructor that getOperation fills with did,
     * appId and position. Here its slots receive did, uuid and userId, so what the server reads
     * from each slot follows that constructor's field order, not these parameter names.
     */
    public Observable<WidgetResponseBean> getAreaData(String did, String uuid, String userId) {
        RecommendRequestBean requestBean = new RecommendRequestBean(did, uuid, userId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getAreaData(requestBody);
    }

    /**
     * The bean is declared as TaaBaseRequestBean so that getSign can be read for the log line; the
     * value passed as code is logged under the label topId.
     */
    public Observable<WidgetResponseBean> getAreaDetailData(String userId, String did, String appId,
                                                   String code, String uuid) {
        TaaBaseRequestBean requestBean = new AreaDataRequestBean(userId, did, appId, code, uuid);
        LogUtils.info(TAG, "getAreaDetailData sign: " + requestBean.getSign()
                + ", topId: " + code);
        // Serialization happens after the sign has been read, and the JSON comes from the same
        // object, so both reflect the bean as it was built.
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getAreaDetailData(requestBody);
    }

    /**
     * 滚动运营位banner
     */
    public Observable<BannerRollOutBean> getBannerRollOut(int areaId, String contentCode) {
        // getOfficialSongListRollOut builds exactly the same RollOutBannerListRequestBean; only
        // the endpoint and the response type differ between the two.
        RollOutBannerListRequestBean requestBean = new RollOutBannerListRequestBean(areaId, contentCode);
        LogUtils.info(TAG, "getBannerRollOut area_serial_id: " + areaId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.bannerRollOut(requestBody);
    }

    /**
     * Callback form of getBindServiceV2(did, subProducts) further down; the list of sub-product
     * codes is forwarded unchanged.
     */
    public Disposable getBindServiceV2(String did, List<Integer> subProducts,
                                RequestCallback<GetBindServiceV2Response> callback) {
        return RequestUtils.sendRequest(getBindServiceV2(did, subProducts), callback);
    }

    /**
     * Needs only the user id; BindingServicesRequestBean supplies any other fields the request
     * carries.
     */
    public Observable<BindingServicesResponseBean> getBindingServices(String userId) {
        BindingServicesRequestBean mainRequestBean = new BindingServicesRequestBean(userId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getBindingServices(requestBody);
    }

    /**
     * Fetches the program list of one broadcast, identified by id, together with user, device and
     * app ids.
     */
    public Observable<BroadcastProgramListResponse> getBroadcastProgramList(
            String userId, String did, String appId, String id) {
        BroadcastProgramListRequest mainRequestBean = new BroadcastProgramListRequest(userId, did,
                appId, id);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getBroadcastProgramList(requestBody);
    }

    /**
     * The type argument is passed through as a String into QqBookInfoRequestBean without checking;
     * the endpoint is getChapterInfo.
     */
    public Observable<BookInfoResponseBean> getChapterInfo(
            String userId, String bookId, String did, String appId, String type) {
        QqBookInfoRequestBean mainRequestBean = new QqBookInfoRequestBean(userId, bookId, did,
                appId, type);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getChapterInfo(requestBody);
    }

    /**
     * Declared as TaaBaseRequestBean so the sign can be logged; pageNum is the value appended
     * after the contentCode label in that log line.
     */
    public Observable<ContentAreaResponseBean> getContentArea(String contentCode, int pageNum) {
        TaaBaseRequestBean requestBean = new ContentAreaRequestBean(contentCode, pageNum);
        LogUtils.info(TAG, "getContentArea sign: " + requestBean.getSign()
                + ", contentCode: " + pageNum);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getContentArea(requestBody);
    }

    /**
     * Same area id and content code pair as the banner roll-out, plus device and uuid, sent to
     * getContentBandRollOut.
     */
    public Observable<ContentBandRollOutResponseBean> getContentBandRollOut(int areaId, String contentCode, String did, String uuid) {
        ContentBandRollOutRequestBean requestBean = new ContentBandRollOutRequestBean(areaId, contentCode, did, uuid);
        LogUtils.info(TAG, "getContentBandRollOut area_serial_id: " + areaId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getContentBandRollOut(requestBody);
    }

    /**
     * Sends the caller's entry version as the only request field and logs it.
     */
    public Observable<EntryListResponseBean> getCorePageEntry(int entryVersion) {
        EntryListRequestBean requestBean = new EntryListRequestBean(entryVersion);
        LogUtils.info(TAG, "getCorePageEntry area_serial_id: " + entryVersion);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getCorePageEntry(requestBody);
    }

    /**
     * getDianFengBang and getFindFixDetail build the identical FindRecommendDetailRequestBean from
     * the same five values; the three methods differ only in endpoint.
     */
    public Observable<FindRecommendDetailResponseBean> getDailyNews(String did, String appId, String position, String id, String verify) {
        FindRecommendDetailRequestBean mainRequestBean = new FindRecommendDetailRequestBean(did, appId, position, id, verify);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getDailyNews(requestBody);
    }

    /**
     * Same request bean as getDailyNews, posted to the getDianFengbang endpoint.
     */
    public Observable<FindRecommendDetailResponseBean> getDianFengBang(String did, String appId, String position, String id, String verify) {
        FindRecommendDetailRequestBean mainRequestBean = new FindRecommendDetailRequestBean(did, appId, position, id, verify);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getDianFengbang(requestBody);
    }

    /**
     * The request carries only a uuid; the log line labels that uuid as userId.
     */
    public Observable<FeedbackQRCodeResponse> getFeedBackRechargeQRCode(String uuid) {
        FeedBackRequestBean mainRequestBean = new FeedBackRequestBean(uuid);
        LogUtils.info(TAG, "getFeedBackRechargeQRCode userId: " + uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getFeedBackRechargeQRCode(requestBody);
    }

    /**
     * Third user of FindRecommendDetailRequestBean; here the fifth argument is named version, and
     * it fills the slot that the other two methods call verify.
     */
    public Observable<FindRecommendDetailResponseBean> getFindFixDetail(String did, String appId,
                                                               String position, String id,
                                                               String version) {
        FindRecommendDetailRequestBean mainRequestBean = new FindRecommendDetailRequestBean(did,
                appId, position, id, version);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getFindFixDetail(requestBody);
    }

    /**
     * Builds the same RecSecondaryPageRequest as requestRecSecondPageData but posts it to
     * getFirstPageMusicDetail, whose response type FirstPageMusicDetailResponse is what
     * requestFirstPageMusicDetail converts into a PlayListBean.
     */
    public Observable<FirstPageMusicDetailResponse> getFirstPageMusicObservable(
            String uuid, String appId, int vegaPos, int vegaSize, int moduleId,
            int moduleType, String moduleShape) {
        RecSecondaryPageRequest mainRequestBean = new RecSecondaryPageRequest(uuid, appId,
                vegaPos, vegaSize, moduleId, moduleType, moduleShape);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getFirstPageMusicDetail(requestBody);
    }

    /**
     * Asks for an H5 page URL by content type and content id; both values go through as strings.
     */
    public Observable<GetH5UrlResponse> getH5Url(String uuid, String appId, String type,
                                        String contentId) {
        GetH5UrlRequestBean mainRequestBean = new GetH5UrlRequestBean(uuid, appId, type,
                contentId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getH5Url(requestBody);
    }

    /**
     * Takes a single song id, yet calls the getHiFiSongListContents endpoint and returns
     * GetHiFiSongContentResponse.
     */
    public Observable<GetHiFiSongContentResponse> getHiFiSongDetail(String userId, String songId, String did) {
        GetHiFiContentRequest mainRequestBean = new GetHiFiContentRequest(userId, songId, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getHiFiSongListContents(requestBody);
    }

    /**
     * Paged request for the user's liked songs; pageNum and pageSize are passed through without
     * defaults.
     */
    public Observable<LikeSongResponse> getILikeList(
            String userId, String appId, String did, int pageNum, int pageSize) {
        LikeSongRequest mainRequestBean = new LikeSongRequest(userId, appId, did, pageNum,
                pageSize);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getILikeList(requestBody);
    }

    /**
     * Plain Observable form. The callback overload further down builds the same bean, and the
     * five-argument overload adds an optional extra value.
     */
    public Observable<LastPlayInfoResponseBean> getLastPlayInfo(
            String userId, String appId, String did, String uuid) {
        LastPlayInfoRequestBean mainRequestBean = new LastPlayInfoRequestBean(userId, appId, did, uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getLastPlayInfo(requestBody);
    }

    /**
     * Builds the body inline and sends it at once through RequestUtils.sendRequest, so there is no
     * Observable variant of this call.
     */
    public Disposable getLaunchPageMetaData(String uuid,
                                     RequestCallback<LaunchPageMetaDataResponse> callback) {
        GetLaunchPageMetaData getLaunchPageMetaData = new GetLaunchPageMetaData(uuid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                mGson.toJson(getLaunchPageMetaData));
        Observable<LaunchPageMetaDataResponse> netObservable = mMainApi.getLaunchPageMetaData(body);
        return RequestUtils.sendRequest(netObservable, callback);
    }

    /**
     * Sends the user id and a diss id through SongListRequestBean to getLikeDissId.
     */
    public Observable<WxSongListResponseBean> getLikeDissId(String userId, String dissId) {
        SongListRequestBean mainRequestBean = new SongListRequestBean(userId, dissId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getLikeDissId(requestBody);
    }

    /**
     * The bean is built as (userId, payTag, platformId, albumId, pageNum), an order that differs
     * from this method's parameter list; keep the two in step when editing.
     */
    public Observable<MixedFlowDetailsResponseBean> getMixedFlowDetailObservable(
            String userId, String platformId, String albumId,
            String payTag, int pageNum) {
        MixedFlowDetailsRequestBean mainRequestBean = new MixedFlowDetailsRequestBean(
                userId, payTag, platformId, albumId, pageNum);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findMixedFlowDetail(requestBody);
    }

    /**
     * Uses UserIdOnlyRequestBean, while getMusicVipInfo uses NeedUserIdRequestBean for the same
     * single user id; the two are separate bean classes.
     */
    public Observable<MusicBindInfoResponseBean> getMusicBindUserInfo(String userId) {
        UserIdOnlyRequestBean requestBean = new UserIdOnlyRequestBean(userId);
        LogUtils.info(TAG, "getMusicBindUserInfo userId: " + userId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getMusicBindUserInfo(requestBody);
    }

    /**
     * Uses the observable without a page size, then adapts the result for the caller.
     */
    public Disposable getMusicRecModuleDetail(String userId, String appId, String uuid,
                                       int vegaPos, String mXMLYModuleId,
                                       final RequestCallback<PlayListBean> callback) {
        // Errors reach the caller unchanged. A successful RecModuleDetailResponse is converted by
        // BeanUtils.covertPlayListResponse first, so callers of this method never see the raw
        // response.
        return RequestUtils
                .sendRequest(getMusicRecModuleObservable(userId, appId, uuid, vegaPos, mXMLYModuleId),
                        new RequestCallback<RecModuleDetailResponse>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull RecModuleDetailResponse responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    /**
     * Five-argument constructor plus vegaSize. The module id is placed before the paging values,
     * in the order (userId, appId, uuid, moduleId, vegaPos, vegaSize).
     */
    public Observable<RecModuleDetailResponse> getMusicRecModuleDetailObservable(
            String userId, String appId, String uuid,
            int vegaPos, int vegaSize, String mXMLYModuleId) {
        RecModuleDetailRequest mainRequestBean = new RecModuleDetailRequest(userId, appId,
                uuid, mXMLYModuleId, vegaPos, vegaSize);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getMusicRecModuleDetail(requestBody);
    }

    /**
     * Same endpoint as getMusicRecModuleDetailObservable, but with no size argument; whatever size
     * the request then carries is decided inside RecModuleDetailRequest.
     */
    public Observable<RecModuleDetailResponse> getMusicRecModuleObservable(String userId, String appId,
                                                                  String uuid, int vegaPos, String mXMLYModuleId) {
        RecModuleDetailRequest mainRequestBean = new RecModuleDetailRequest(userId, appId,
                uuid, mXMLYModuleId, vegaPos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getMusicRecModuleDetail(requestBody);
    }

    /**
     * get QQ音乐VIP信息
     */
    public Observable<MusicVipInfoResponse> getMusicVipInfo(String userId) {
        // Sends only the user id, wrapped in NeedUserIdRequestBean, to getMusicVipInfo.
        NeedUserIdRequestBean requestBean = new NeedUserIdRequestBean(userId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getMusicVipInfo(requestBody);
    }

    /**
     * Always asks for COMMON_PAGE_SIZE items from vegaPos onward, then converts the
     * PlayListResponseBean into a PlayListBean; errors are passed through untouched.
     */
    public Disposable getNewTrackDetails(String userId, String appId, String uuid,
                                  int vegaPos, final RequestCallback<PlayListBean> callback) {
        return RequestUtils
                .sendRequest(getNewTrackObservable(userId, appId, uuid, vegaPos, COMMON_PAGE_SIZE),
                        new RequestCallback<PlayListResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull PlayListResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    /**
     * The constructor takes pageSize before vegaPos, the reverse of this method's parameters. For
     * example, vegaPos 40 and pageSize 20 become new NewTrackListRequestBean(userId, appId, uuid,
     * 20, 40).
     */
    public Observable<PlayListResponseBean> getNewTrackObservable(String userId, String appId,
                                                         String uuid, int vegaPos, int pageSize) {
        NewTrackListRequestBean mainRequestBean = new NewTrackListRequestBean(userId, appId,
                uuid, pageSize, vegaPos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getNewTrackDetails(requestBody);
    }

    /**
     * Callback form of getNewTrackTagsObservable; the response is passed on as NewTrackTagResponse
     * with no conversion.
     */
    public Disposable getNewTrackTags(String uuid, String appId,
                               RequestCallback<NewTrackTagResponse> callback) {
        return RequestUtils.sendRequest(getNewTrackTagsObservable(uuid, appId), callback);
    }

    public Observable<NewTrackTagResponse> getNewTrackTagsObservable(String uuid, String appId) {
        NewTrackTagRequest mainRequestBean = new NewTrackTagRequest(uuid, appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getNewTrackTags(requestBody);
    }

    /**
     * Callback form of getNewsFirstPageTabObservable; it needs only the uuid.
     */
    public Disposable getNewsFirstPageTab(String uuid,
                                   RequestCallback<GetNewsFirstPageTabResponse> callback) {
        return RequestUtils.sendRequest(getNewsFirstPageTabObservable(uuid), callback);
    }

    public Observable<GetNewsFirstPageTabResponse> getNewsFirstPageTabObservable(String uuid) {
        GetNewsFirstPageTabRequest mainRequestBean = new GetNewsFirstPageTabRequest(uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getNewsFirstPageTab(requestBody);
    }

    /**
     * All news ids arrive as one String and are passed through without being split.
     * getSceneRecommendDetailsObservable, by contrast, splits its comma list itself.
     */
    public Observable<NewsBatchResponseBean> getNewsInfoBatch(String uuid, String newsIds, String appId) {
        TaaBaseRequestBean requestBean = new NewsBatchRequestBean(uuid, newsIds, appId);
        LogUtils.info(TAG, "getContentArea sign: " + requestBean.getSign()
                + ", newsIds: " + newsIds);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getNewsInfoBatch(requestBody);
    }

    /**
     * Same bean as getBannerRollOut, sent to officialSongListRollOut and read back as
     * OfficialSongListRollOut.
     */
    public Observable<OfficialSongListRollOut> getOfficialSongListRollOut(int areaId, String contentCode) {
        RollOutBannerListRequestBean requestBean = new RollOutBannerListRequestBean(areaId, contentCode);
        LogUtils.info(TAG, "getOfficialSongListRollOut area_serial_id: " + areaId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.officialSongListRollOut(requestBody);
    }

    /**
     * Three-String RecommendRequestBean filled with did, appId and position, then posted to
     * getOperation.
     */
    public Observable<RecommendResponseBean> getOperation(String did, String appId, String position) {
        RecommendRequestBean requestBean = new RecommendRequestBean(did, appId, position);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getOperation(requestBody);
    }

    /**
     * Uses the four-argument PlayListRequestBean without a size; getQQMusicDetailObservable adds
     * one and posts to the same getSongListDetail endpoint.
     */
    public Observable<PlayListResponseBean> getPlayListDetail(
            String userId, String did, String appId, int pos) {
        PlayListRequestBean mainRequestBean = new PlayListRequestBean(userId, did, pos,
                appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongListDetail(requestBody);
    }

    /**
     * Oldest overload, with no position. The four-argument and five-argument overloads further
     * down add a position and an optional extra value.
     */
    public Observable<RadioProgramResponseBean> getProgramList(
            String userId, String did, String appId) {
        RadioProgramRequestBean mainRequestBean = new RadioProgramRequestBean(userId,
                did, appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getProgramList(requestBody);
    }

    /**
     * Same endpoint as getPlayListDetail, with an explicit size placed between pos and appId.
     * getSongListDetail calls this with COMMON_PAGE_SIZE.
     */
    public Observable<PlayListResponseBean> getQQMusicDetailObservable(
            String userId, String did, String appId, int pos, int size) {
        PlayListRequestBean mainRequestBean = new PlayListRequestBean(userId, did, pos, size,
                appId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongListDetail(requestBody);
    }

    /**
     * Looks up the QQ music open-id information for a user id; the only input is that id.
     */
    public Observable<GetQQMusicOpenIdInfoResponse> getQQMusicOpenIdInfo(String userId) {
        GetQQMusicOpenIdInfoRequest mainRequestBean = new GetQQMusicOpenIdInfoRequest(userId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getQQMusicOpenIdInfo(requestBody);
    }

    /**
     * The page offset is an int here, while getTypeBookRecommend passes its page number as a
     * String.
     */
    public Observable<TypeRadioResponseBean> getRadioRecommend(
            String did, String appId, String recPosition, int pageOffset) {
        TypeRadioRequestBean requestBean = new TypeRadioRequestBean(did, appId, recPosition,
                pageOffset);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRadioRecommend(requestBody);
    }

    /**
     * Converts the radio song list into a PlayListBean the same way getSongListDetail does; errors
     * are forwarded untouched.
     */
    public Disposable getRadioSongDetails(
            String userId, String did, String appId, int pos, final RequestCallback<PlayListBean> callback) {
        return RequestUtils
                .sendRequest(getRadioSongDetailsObservable(userId, did, appId, pos),
                        new RequestCallback<PlayListResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull PlayListResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils.covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    /**
     * The method's last parameter is named vegaPos and fills the fourth constructor slot of
     * MusicRadioSongListRequestBean.
     */
    public Observable<PlayListResponseBean> getRadioSongDetailsObservable(
            String userId, String did, String appId, int vegaPos) {
        MusicRadioSongListRequestBean mainRequestBean = new MusicRadioSongListRequestBean(userId,
                did, appId, vegaPos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRadioSongListDetails(requestBody);
    }

    /**
     * Requests the recharge H5 URL for a user on a device.
     */
    public Observable<GetRechargeH5UrlResponse> getRechargeH5Url(String userId, String did) {
        GetRechargeH5UrlRequestBean mainRequestBean = new GetRechargeH5UrlRequestBean(userId,
                did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRechargeH5Url(requestBody);
    }

    /**
     * getRegisterUrl sends an identical BindingRegisterRequestBean; only the endpoint and the
     * response type differ.
     */
    public Observable<BindingRegisterStateResponseBean> getRegisterState(String userId) {
        BindingRegisterRequestBean mainRequestBean = new BindingRegisterRequestBean(userId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRegisterState(requestBody);
    }

    /**
     * Same bean as getRegisterState, posted to getRegisterUrl.
     */
    public Observable<BindingRegisterResponseBean> getRegisterUrl(String userId) {
        BindingRegisterRequestBean mainRequestBean = new BindingRegisterRequestBean(userId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRegisterUrl(requestBody);
    }

    /**
     * The third constructor argument is fixed to an empty string, so callers cannot set it through
     * this method.
     */
    public Observable<NewsSecondDetailResponseBean> getRollOutNewsList(String userId, String did) {
        RollOutNewsListRequestBean requestBean = new RollOutNewsListRequestBean(userId, did, "");
        LogUtils.info(TAG, "getContentBandRollOut area_serial_id: " + userId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRollOutNewsList(requestBody);
    }

    /**
     * sceneCodes is used twice: once as the comma list that the observable splits, and again
     * passed to the converter next to the response when building the PlayListBean.
     */
    public Disposable getSceneRecommendDetails(String userId, String sceneCodes,
                                        final RequestCallback<PlayListBean> callback) {
        return RequestUtils
                .sendRequest(getSceneRecommendDetailsObservable(userId, sceneCodes),
                        new RequestCallback<GetRecSceneSongsResponse>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull GetRecSceneSongsResponse responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean, sceneCodes);
                                callback.onResult(playListBean);
                            }
                        });
    }

    /**
     * The second parameter is read as a comma-separated list of scene codes, not as an app id.
     */
    public Observable<GetRecSceneSongsResponse> getSceneRecommendDetailsObservable(
            String uuid, String appId) {
        // String.split keeps empty middle entries and drops trailing ones, so "a,,b" gives [a, ,
        // b] and "a,b," gives [a, b]. A null argument throws NullPointerException here, before any
        // request is built. Arrays.asList returns a fixed-size list.
        List<String> scenes = Arrays.asList(appId.split(","));
        GetRecSceneSongsRequest mainRequestBean = new GetRecSceneSongsRequest(uuid, scenes);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSceneRecommendDetail(requestBody);
    }

    public Observable<SearchBroadcastResponseBean> getSearchBroadcastObservable(
            String uuid, String key, int page, int perpage, String did) {
        // The type string "Broadcast" is fixed here; each search method below hard-codes its own
        // type tag in the same constructor slot.
        SearchBroadcastRequestBean mainRequestBean = new SearchBroadcastRequestBean(
                uuid, key, "Broadcast", page, perpage, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchBroadcast(requestBody);
    }

    public Observable<HotwordV2Response> getSearchHotV2Observable() {
        // The bean has no arguments, so every call sends the same body.
        HotwordRequestV2Bean mainRequestBean = new HotwordRequestV2Bean();
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchHotV2(requestBody);
    }

    public Observable<MixedSearchResponse> getSearchMixedObservable(
            String uuid, String keyword, List<String> eleType, String id,
            int position, int pageSize, int noRewrite, int isSearch, int isAudiobook) {
        // All nine values go through unchanged. The int flags noRewrite, isSearch and isAudiobook
        // are not checked, so the caller decides their values.
        SearchMixedRequestBean mainRequestBean = new SearchMixedRequestBean(uuid, keyword, eleType,
                id, position, pageSize, noRewrite, isSearch, isAudiobook);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchMixed(requestBody);
    }

    public Observable<SearchSongListResponseBean> getSearchMusicAlbumObservable(
            String uuid, String key, int from, int size, String did) {
        // Fixed type tag "SongList"; from and size act as the paging pair.
        SearchSongListRequestBean mainRequestBean = new SearchSongListRequestBean(
                uuid, key, "SongList", from, size, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSongList(requestBody);
    }

    public Observable<SearchProgramResponseBean> getSearchPodcastObservable(
            String uuid, String key, int page, int size, String did) {
        // Uses the six-argument bean with did and posts to searchProgram. searchProgram() further
        // down uses the five-argument form and the searchProgramContent endpoint.
        SearchProgramRequestBean mainRequestBean = new SearchProgramRequestBean(
                uuid, key, "RadioAlbum", page, size, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchProgram(requestBody);
    }

    public Observable<SearchSingerResponseBean> getSearchSingerObservable(
            String uuid, String keyword, int page, int size, String did) {
        // Device-aware singer search posting to searchSongBySinger; searchSinger() further down
        // goes to searchSongBySingerContent instead.
        SearchSingerRequestBean mainRequestBean = new SearchSingerRequestBean(
                uuid, keyword, "Singer", page, size, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSongBySinger(requestBody);
    }

    public Observable<SearchSongResponseBean> getSearchSongObservable(String uuid, String key,
                                                             int page, int size, String did) {
        // Device-aware song search posting to searchSongByName; searchSongByName() further down
        // goes to searchSongByNameContent instead.
        SearchSongByNameRequestBean mainRequestBean = new SearchSongByNameRequestBean(
                uuid, key, "Song", page, size, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSongByName(requestBody);
    }

    public Observable<SearchSuggestResponseBean> getSearchSuggestObservable(String keyword) {
        // The keyword is the only field set by the caller.
        SearchSuggestRequestBean requestBean = new SearchSuggestRequestBean(keyword);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSuggest(requestBody);
    }

    public Observable<SearchTagResponseBean> getSearchTabsObservable() {
        // Has no arguments, like the hot-word request, so every call sends an identical body.
        SearchTabRequestBean requestBean = new SearchTabRequestBean();
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSearchTabs(requestBody);
    }

    /**
     * Callback form of the four-argument Observable overload further down; overloads are resolved
     * by arity, so this method does not call itself.
     */
    public Disposable getSelfBuiltSongList(String uuid, int pos, int size, String did,
                                    final RequestCallback<LikeSongListResponse> callback) {
        return RequestUtils.sendRequest(getSelfBuiltSongList(uuid, pos, size, did), callback);
    }

    public Observable<GetServBindPageInfoResponse> getServBindPageInfo(
            String uuid, int subProduct, int clientResidence, int pageType, int sceneCode,
            int group) {
        // All five int codes are forwarded as given; none of them is checked here.
        GetServBindPageInfoRequest mainRequestBean = new GetServBindPageInfoRequest(
                uuid, subProduct, clientResidence, pageType, sceneCode, group);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getServBindPageInfo(requestBody);
    }

    public Observable<GetServBindQrCodeResponse> getServBindQrCode(
            String uuid, int subProduct, int clientResidence, int pageType) {
        // Takes the same first four values as getServBindPageInfo. pollServBindQrCode takes those
        // same four values plus a client id.
        GetServBindQrCodeRequest mainRequestBean = new GetServBindQrCodeRequest(
                uuid, subProduct, clientResidence, pageType);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getServBindQrCode(requestBody);
    }

    public Observable<GetServRegStatResponse> getServRegStat(
            String uuid, int subProduct, int pageType, String clientType) {
        // Here clientType is a String, while the other service-binding calls pass only int codes
        // after the uuid.
        GetServRegStatRequest mainRequestBean = new GetServRegStatRequest(
                uuid, subProduct, pageType, clientType);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getServRegStat(requestBody);
    }

    public Disposable getSimilarSong(String uuid, String songId, String did,
                              final RequestCallback<PlayListBean> callback) {
        // The value in the uuid parameter fills the userId slot of getSimilarSongObservable.
        // songId is also handed to the converter with the response.
        return RequestUtils
                .sendRequest(getSimilarSongObservable(uuid, songId, did),
                        new RequestCallback<GetSimilarSongResponse>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull GetSimilarSongResponse responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean, songId);
                                callback.onResult(playListBean);
                            }
                        });
    }

    public Observable<GetSimilarSongResponse> getSimilarSongObservable(String userId, String mid, String did) {
        // The mid parameter carries the song identifier into GetSimilarSongRequest.
        GetSimilarSongRequest mainRequestBean = new GetSimilarSongRequest(userId, mid, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSimilarSong(requestBody);
    }

    /**
     * Always asks for COMMON_PAGE_SIZE items starting at start, then converts the response into a
     * PlayListBean.
     */
    public Disposable getSingerAlbumDetail(
            String userId, String mid, String appId, int start,
            final RequestCallback<PlayListBean> callback) {
        return RequestUtils
                .sendRequest(getSingerAlbumObservable(userId, mid, appId, start, COMMON_PAGE_SIZE),
                        new RequestCallback<SingerAlbumDetailResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(
                                    @NonNull SingerAlbumDetailResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    public Disposable getSingerAlbumListDetail(String userId, String mid, String did,
                                        String appId, int vegaPos, RequestCallback<SingerAlbumListResponseBean> callback) {
        // Passes the album list response through with no conversion, unlike the other singer
        // callback methods.
        return RequestUtils.sendRequest(getSingerAlbumListDetailObservable(userId, mid, did, appId, vegaPos), callback);
    }

    public Observable<SingerAlbumListResponseBean> getSingerAlbumListDetailObservable(String userId,
                                                                             String mid, String did, String appId, int vegaPos) {
        // Five-argument SingerDetailRequestBean with did and appId, posted to getSingerAlbumList;
        // the singer song-list methods fill the same class with a tag instead.
        SingerDetailRequestBean mainRequestBean = new SingerDetailRequestBean(userId, mid,
                did, appId, vegaPos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSingerAlbumList(requestBody);
    }

    public Observable<SingerAlbumDetailResponseBean> getSingerAlbumObservable(String userId, String mid,
                                                                     String appId, int start, int pageCount) {
        // The page count is the fifth constructor argument; getSingerAlbumDetail passes
        // COMMON_PAGE_SIZE there.
        SingerAlbumDetailRequestBean mainRequestBean = new SingerAlbumDetailRequestBean(
                userId, mid, appId, start, pageCount);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSingerAlbumDetail(requestBody);
    }

    public Disposable getSingerSongListDetail(
            String userId, String singerId, String order, String tag, int pos,
            final RequestCallback<PlayListBean> callback) {
        // Resolves to the five-argument getSingerSongListDetailObservable further down. singerId
        // and order go to the converter along with the response.
        return RequestUtils
                .sendRequest(getSingerSongListDetailObservable(userId, singerId, order, tag, pos),
                        new RequestCallback<SingerDetailResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull SingerDetailResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils
                                        .covertPlayListResponse(responseBean, singerId, order);
                                callback.onResult(playListBean);
                            }
                        });
    }

    public Observable<SingerDetailResponseBean> getSingerSongListDetailObservable(
            String userId, String mid, String did, String tag,
            int pos, int size) {
        // Six-argument form that adds an explicit size; the five-argument overload further down
        // leaves the size to the bean.
        SingerDetailRequestBean mainRequestBean = new SingerDetailRequestBean(userId, mid,
                did, tag, pos, size);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSingerDetail(requestBody);
    }

    public Observable<HistoryMusicResponseBean> getSongHistory(
            String userId, int size, int pos, String did) {
        // The constructor takes size before pos, and two fixed empty strings sit between pos and
        // did.
        HistoryMusicRequestBean mainRequestBean = new HistoryMusicRequestBean(
                userId, size, pos, "", "", did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongHistory(requestBody);
    }

    @Deprecated
    public Observable<SongInfoResponseBean> getSongInfoById(String uuid, String appId, String songId) {
        SongInfoIdRequestBean mainRequestBean = new SongInfoIdRequestBean(uuid, appId, songId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongInfo(requestBody);
    }

    @Deprecated
    public Observable<SongInfoResponseBean> getSongInfoByIdOrMid(String uuid, String appId, String songId,
                                                        String songMid) {
        // Four-argument bean that carries both the song id and the song mid.
        SongInfoIdRequestBean mainRequestBean = new SongInfoIdRequestBean(uuid, appId, songId, songMid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongInfo(requestBody);
    }

    public Disposable getSongListDetail(
            String userId, String did, String appId, int vegaPos, final RequestCallback<PlayListBean> callback) {
        // Fetches COMMON_PAGE_SIZE items through getQQMusicDetailObservable and converts them into
        // a PlayListBean.
        return RequestUtils
                .sendRequest(getQQMusicDetailObservable(userId, did, appId, vegaPos, COMMON_PAGE_SIZE),
                        new RequestCallback<PlayListResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull PlayListResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils.covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    @Deprecated
    public Observable<SongsListResponseBean> getSongsList(
            String userId, String did, String appId, int pageNo, int pageSize) {
        // The page number and size are sent as decimal strings, so pageNo 2 and pageSize 20 become
        // "2" and "20" in the bean.
        SongsListRequestBean mainRequestBean = new SongsListRequestBean(userId, did, appId,
                String.valueOf(pageNo), String.valueOf(pageSize));
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSongsList(requestBody);
    }

    public Observable<PlayListResponseBean> getTopListDetail(String userId, String did,
                                                    String appId, int pos) {

        // Four-argument TopListRequstBean without a size; the deprecated overload below adds one
        // and uses the same endpoint.
        TopListRequstBean mainRequestBean = new TopListRequstBean(userId, did, appId, pos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTopListDetail(requestBody);
    }

    @Deprecated
    public Observable<PlayListResponseBean> getTopListDetailObservable(String userId,
                                                              String did, String appId, int vegaPos, int size) {

        // Same endpoint as getTopListDetail, with the size appended as the last constructor
        // argument.
        TopListRequstBean mainRequestBean = new TopListRequstBean(userId, did, appId, vegaPos, size);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTopListDetail(requestBody);
    }

    /**
     * 批量获取歌曲信息
     */
    public Observable<TracksBatchResponseBean> getTrackInfoBatch(String uuid, List<Triple<String, String, Integer>> ids) {
        // Each Triple holds two Strings and an Integer; the whole list goes into one request, and
        // the log line prints it through the list's toString.
        TaaBaseRequestBean requestBean = new TrackBatchRequestBean(uuid, ids);
        LogUtils.info(TAG, "getTrackInfoBatch sign: " + requestBean.getSign()
                + ", ids: " + ids);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTrackInfoBatch(requestBody);
    }

    public Observable<TypeBookResponseBean> getTypeBookRecommend(String did, String appId, String position, String pageNum) {
        // The page number is a String here, not an int.
        TypeBookRequestBean requestBean = new TypeBookRequestBean(did, appId, position, pageNum);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTypeBookRecommend(requestBody);
    }

    public Observable<TypeCasualResponseBean> getTypeCasualRecommend(String did, String appId, String position) {
        // getTypeMusicRecommend and getTypeNewsRecommend take the same did, appId and position
        // triple; each has its own bean class and endpoint.
        TypeCasualRequestBean requestBean = new TypeCasualRequestBean(did, appId, position);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTypeCasualRecommend(requestBody);
    }

    public Observable<TypeMusicResponseBean> getTypeMusicRecommend(String did, String appId, String position) {
        // Same did, appId and position triple as the casual recommendation, with the music bean
        // and endpoint.
        TypeMusicRequestBean requestBean = new TypeMusicRequestBean(did, appId, position);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTypeMusicRecommend(requestBody);
    }

    public Observable<TypeNewsResponseBean> getTypeNewsRecommend(String did, String appId, String position) {
        // Same triple again, with the news bean and endpoint.
        TypeNewsRequestBean requestBean = new TypeNewsRequestBean(did, appId, position);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getTypeNewsRecommend(requestBody);
    }

    public Observable<PollServBindQrCodeResponse> pollServBindQrCode(
            String uuid, int subProduct, int clientResidence, int pageType, String clientId) {
        // Repeats the four values given to getServBindQrCode and adds the client id.
        PollServBindQrCodeRequest mainRequestBean = new PollServBindQrCodeRequest(
                uuid, subProduct, clientResidence, pageType, clientId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.pollServBindQrCode(requestBody);
    }

    public Observable<QQLoginStateResponseBean> qqLogin(String userId) {
        // Sends only the user id, wrapped in QQLoginStateRequestBean, to qqLogin.
        QQLoginStateRequestBean mainRequestBean = new QQLoginStateRequestBean(userId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.qqLogin(requestBody);
    }

    public Observable<RecommendResponseBean> recommend(
            String userId, String did, String appId, int vegaPos, String id) {
        // Five-argument RecommendRequestBean constructor; getOperation and getAreaData use the
        // three-String one.
        RecommendRequestBean requestBean = new RecommendRequestBean(userId, did, appId, vegaPos, id);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRecommend(requestBody);
    }

    /**
     * 上报活动消息接收情况
     */
    public Observable<ReportActivityMsgStatusResponse> reportActivityMsgAccept(
            ReportActivityMsgStatusRequest reportActivityMsgStatusRequest) {

        // The caller builds the request object, and it is serialized exactly as given; Gson turns
        // a null argument into the text null rather than throwing.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        mGson.toJson(reportActivityMsgStatusRequest));
        return mMainApi.reportActivityMsgStatus(requestBody);
    }

    /**
     * 上报活动反馈
     */
    public Observable<ReportActivityMsgFeedbackResponse> reportActivityMsgFeedback(ReportActivityMsgFeedbackRequest reportActivityMsgFeedbackRequest) {

        // Same pass-through as reportActivityMsgAccept, using the feedback request and endpoint.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        mGson.toJson(reportActivityMsgFeedbackRequest));
        return mMainApi.reportActivityMsgFeedback(requestBody);
    }

    public Disposable requestFirstPageMusicDetail(
            String uuid, String appId, int vegaPos, int vegaSize, int moduleId, int sort, String clickSource,
            final RequestCallback<PlayListBean> callback) {

        // sort fills the moduleType parameter and clickSource the moduleShape parameter of
        // getFirstPageMusicObservable, which are the same RecSecondaryPageRequest slots that
        // requestRecSecondPageData fills.
        return RequestUtils.sendRequest(getFirstPageMusicObservable(uuid, appId, vegaPos, vegaSize, moduleId, sort, clickSource), new RequestCallback<FirstPageMusicDetailResponse>() {
            @Override
            public void onError(@NonNull ServerErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onResult(@NonNull FirstPageMusicDetailResponse responseBean) {
                PlayListBean playListBean = BeanUtils.covertPlayListResponse(responseBean);
                callback.onResult(playListBean);
            }
        });
    }


    /**
     * No Observable variant exists; the request is sent at once and the response reaches the
     * callback unconverted.
     */
    public Disposable requestRecPageData(String uuid,
                                  int moduleCacheCode,
                                  final RequestCallback<RecPageDataResponse> callback) {
        RecPageDataRequest mainRequestBean = new RecPageDataRequest(uuid, moduleCacheCode);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);

        Observable<RecPageDataResponse> netObservable = mMainApi.getRecPageData(requestBody);
        return RequestUtils.sendRequest(netObservable, callback);
    }

    public Observable<RecPageDataResponse> requestRecPageData2ForBanner(String did) {
        // One-argument RecPageDataRequest2 with only the device id; the feed and rec variants
        // below pick other constructors but post to the same getRecPageData2 endpoint.
        RecPageDataRequest2 mainRequestBean = new RecPageDataRequest2(did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        Observable<RecPageDataResponse> netObservable = mMainApi.getRecPageData2(requestBody);
        // Returned without subscribing, like the other two getRecPageData2 helpers.
        return netObservable;
    }

    public Observable<RecPageDataResponse> requestRecPageData2ForFeed(String did,int page) {
        // Adds an int page to the device id; the page is forwarded as given.
        RecPageDataRequest2 mainRequestBean = new RecPageDataRequest2(did,page);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        Observable<RecPageDataResponse> netObservable = mMainApi.getRecPageData2(requestBody);
        return netObservable;
    }

    //recId 为推荐坑位id
    public Observable<RecPageDataResponse> requestRecPageData2ForRec(String did,String recId) {
        // The String constructor carries recId; it is the only difference from the banner request.
        RecPageDataRequest2 mainRequestBean = new RecPageDataRequest2(did,recId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        Observable<RecPageDataResponse> netObservable = mMainApi.getRecPageData2(requestBody);
        return netObservable;
    }

    public Disposable requestRecSecondPageData(
            String uuid, String appId, int vegaPos, int vegaSize, int moduleId, int sort, String clickSource,
            final RequestCallback<FirstPageDetailResponse> callback) {
        // Builds the same bean as the Observable overload of the same name further down, then
        // sends it at once.
        RecSecondaryPageRequest mainRequestBean = new RecSecondaryPageRequest(uuid, appId,
                vegaPos, vegaSize, moduleId, sort, clickSource);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        Observable<FirstPageDetailResponse> netObservable = mMainApi.getRecSecondaryPageData(requestBody);
        return RequestUtils.sendRequest(netObservable, callback);
    }

    public Observable<SearchProgramResponseBean> searchProgram(
            String uuid, String key, int page, int perPage) {
        // Five-argument bean without did, posted to searchProgramContent rather than
        // searchProgram.
        SearchProgramRequestBean mainRequestBean = new SearchProgramRequestBean(uuid,
                key, "RadioAlbum", page, perPage);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchProgramContent(requestBody);
    }

    public Observable<SearchSingerResponseBean> searchSinger(
            String uuid, String keyword, int from, int size) {
        // The from and size values are forwarded unchanged; the endpoint is
        // searchSongBySingerContent.
        SearchSingerRequestBean mainRequestBean = new SearchSingerRequestBean(uuid, keyword,
                "Singer", from, size);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSongBySingerContent(requestBody);
    }

    public Observable<SearchSongResponseBean> searchSongByName(
            String uuid, String key, int from, int size) {
        // Content variant of the song search, without a device id.
        SearchSongByNameRequestBean mainRequestBean = new SearchSongByNameRequestBean(uuid,
                key, "Song", from, size);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.searchSongByNameContent(requestBody);
    }

    public Observable<SemanticSearchBroadcastResponse> semanticSearchBroadcast(
            String did, String text, List<SearchQueryPair> queryHistory) {
        // Passes -1 in the first constructor slot, the slot where semanticSearchMusic passes its
        // caller's from.
        SemanticSearchRequest mainRequestBean = new SemanticSearchRequest(
                -1, did, text, queryHistory);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.semanticSearchBroadcast(requestBody);
    }

    public Observable<SemanticSearchMusicResponse> semanticSearchMusic(int from,
                                                              String did, String text, List<SearchQueryPair> queryHistory) {
        // The only semantic search whose first slot comes from the caller.
        SemanticSearchRequest mainRequestBean = new SemanticSearchRequest(from, did,
                text, queryHistory);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.semanticSearchMusic(requestBody);
    }

    public Observable<SemanticSearchNewsResponse> semanticSearchNews(
            String did, String text, List<SearchQueryPair> queryHistory) {
        // Same -1 first slot as the broadcast search; the endpoint is semanticSearchNews.
        SemanticSearchRequest mainRequestBean = new SemanticSearchRequest(
                -1, did, text, queryHistory);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.semanticSearchNews(requestBody);
    }

    public Observable<SemanticSearchRadioResponse> semanticSearchRadio(
            String did, String text, List<SearchQueryPair> queryHistory, int pos, String dialectCode) {
        // The longer constructor adds pos and dialectCode after the query history.
        SemanticSearchRequest mainRequestBean = new SemanticSearchRequest(-1, did, text,
                queryHistory, pos, dialectCode);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.semanticSearchRadio(requestBody);
    }

    public Observable<SemanticResponseBean> semantics(
            String userId, String did, String semanticSessionId, String text) {
        // Declared as TaaBaseRequestBean so getSign can be logged before the bean is serialized.
        TaaBaseRequestBean requestBean = new SemanticRequestBean(userId, did, semanticSessionId, text);
        LogUtils.info(TAG, "smantics sign" + requestBean.getSign()
                + ", userId: " + userId
                + ", songId: " + did
                + ", uuid: " + semanticSessionId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSemantics(requestBody);
    }

    public Disposable sendInformationMail(
            String userId, String content, RequestCallback<BaseResponseBean> callback) {
        // Sends the user id and the mail content, building the bean and the body in one
        // expression.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                mGson.toJson(new MailSendRequestBean(userId, content)));
        Observable<BaseResponseBean> netObservable = mMainApi.sendInformationMail(body);
        return RequestUtils.sendRequest(netObservable, callback);
    }

    public Observable<UnbindServiceV2Response> unBindServiceV2(String did, int subProduct, int serviceType,
                                                      int pageType) {
        // Reuses BindServiceV2Request exactly as bindServiceV2 builds it; only the endpoint and
        // the response type differ.
        BindServiceV2Request mainRequestBean = new BindServiceV2Request(did, subProduct,
                serviceType, pageType);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.unBindServiceV2(requestBody);
    }

    public Observable<BaseResponseBean> updateBroadcastHistory(
            String userId, String did, List<UpdateBroadcastHistoryItemBean> broadcastList) {
        // Unlike the other history uploads, this bean carries no appId.
        UpdateBroadcastHistoryRequestBean mainRequestBean = new UpdateBroadcastHistoryRequestBean(
                userId, did, broadcastList);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.updateBroadcastHistory(requestBody);
    }

    public Observable<MoodResponseBean> uploadMood(String userId, int mode) {
        // The mood value is an int, forwarded and logged as given.
        MoodRequestBean requestBean = new MoodRequestBean(userId, mode);
        LogUtils.info(TAG, "uploadMood userId: " + userId + ", mood: " + mode);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.uploadMood(requestBody);
    }

    public Disposable uploadSceneData(String userId, List<ScenesItem> scenes,
                               final RequestCallback<UploadSceneResponse> callback) {
        // Sends the whole scene list in one request and returns the callback Disposable.
        UploadSceneRequestBean mainRequestBean = new UploadSceneRequestBean(userId, scenes);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        Observable<UploadSceneResponse> netObservable = mMainApi.uploadSceneData(requestBody);

        return RequestUtils.sendRequest(netObservable, callback);
    }

    public Observable<WXBindQQMusicResponseBean> wxLoginQQMusicQRCode(String userId) {
        // wxLoginQQMusicResult takes the same user id plus an id.
        WXLoginQQMusicQRCodeRequestBean requestBean = new WXLoginQQMusicQRCodeRequestBean(userId);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.wxLoginQQMusicQRCode(requestBody);
    }

    public Observable<WxLoginQQMusicResultResponseBean> wxLoginQQMusicResult(String userId, String id) {
        // Sends the user id and the id together to wxLoginQQMusicResult.
        WXLoginQQMusicResultRequestBean requestBean = new WXLoginQQMusicResultRequestBean(
                userId, id);
        String jsonString = mGson.toJson(requestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.wxLoginQQMusicResult(requestBody);
    }

    /**
     * Private, so only Holder creates the single instance.
     */
    private OnlineRepository() {
    }

    public Observable<NewsSecondDetailResponseBean> findNewsSecondDetailV2(String userId, String topId,
                                                                  String areaId) {
        // Second version of the news detail request: it carries an area id where
        // findNewsSecondDetail has uuid, appId and position.
        GetNewsListDetailV2Request mainRequestBean = new GetNewsListDetailV2Request(userId, topId,
                areaId);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.findNewsSecondDetailV2(requestBody);
    }

    public Observable<GetBindServiceV2Response> getBindServiceV2(String did, List<Integer> subProducts) {
        // The list of sub-product codes is serialized as part of the bean.
        GetBindServiceV2Request mainRequestBean = new GetBindServiceV2Request(did, subProducts);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getBindServiceV2(requestBody);
    }

    public Observable<LikeSongListResponse> getSelfBuiltSongList(String uuid, int pos, int size, String did) {
        // The same LikeSongListRequest carries the uuid, position, size and device id.
        LikeSongListRequest mainRequestBean = new LikeSongListRequest(uuid, pos, size, did);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSelfBuiltSongList(requestBody);
    }

    public Observable<AudioBookSecondDetailResponseBean> findAudiobooksSecondDetail(String userId, String bookId, String uuid) {
        // Overload without a position; it logs before returning the observable.
        AudioBookSecondDetailRequestBean mainRequestBean = new AudioBookSecondDetailRequestBean(userId, bookId, uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        LogUtils.info(TAG, " taa --------- findAudiobooksSecondDetail getbookinfo");
        return mMainApi.findAudiobooksSecondDetail(requestBody);
    }

    public Disposable findMixedFlowDetail(String userId, String did, String appId, int position,
                                   String uuid, RequestCallback<MixedFlowDetailsResponseBean> callback) {
        // Goes through getMixedFlowDetailObservable, not through the deprecated Observable
        // overload with the same name.
        return RequestUtils.sendRequest(getMixedFlowDetailObservable(userId, did, uuid, appId, position), callback);
    }

    public Disposable getLastPlayInfo(String userId, String appId, String did, String uuid,
                               final RequestCallback<LastPlayInfoResponseBean> callback) {
        // Builds the same bean as the four-argument Observable overload.
        LastPlayInfoRequestBean mainRequestBean = new LastPlayInfoRequestBean(userId, appId, did, uuid);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        // The adapter forwards both the result and the error unchanged, so the caller receives the
        // raw LastPlayInfoResponseBean.
        return RequestUtils.sendRequest(mMainApi.getLastPlayInfo(requestBody),
                new RequestCallback<LastPlayInfoResponseBean>() {
                    @Override
                    public void onError(@NonNull ServerErrorMessage errorMessage) {
                        callback.onError(errorMessage);
                    }

                    @Override
                    public void onResult(@NonNull LastPlayInfoResponseBean responseBean) {
                        callback.onResult(responseBean);
                    }
                });
    }

    public Observable<RadioProgramResponseBean> getProgramList(
            String userId, String did, String appId, int pos, String extra) {
        // TextUtils.isEmpty is true for both null and "", and in either case the extra value is
        // left out. For example, extra null builds the same bean as getProgramList(userId, did,
        // appId, pos).
        RadioProgramRequestBean mainRequestBean = TextUtils.isEmpty(extra)
                ? new RadioProgramRequestBean(userId, did, appId, pos)
                : new RadioProgramRequestBean(userId, did, appId, pos, extra);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getProgramList(requestBody);
    }

    public Observable<SingerDetailResponseBean> getSingerSongListDetailObservable(
            String userId, String mid, String did, String tag, int pos) {
        // Five-argument constructor without a size; the six-argument observable passes one
        // explicitly.
        SingerDetailRequestBean mainRequestBean = new SingerDetailRequestBean(userId, mid,
                did, tag, pos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getSingerDetail(requestBody);
    }

    public Disposable getTopListDetail(
            String userId, String did, String appId, int pos, final RequestCallback<PlayListBean> callback) {
        // Wraps the four-argument getTopListDetail and converts its PlayListResponseBean into a
        // PlayListBean before calling back.
        return RequestUtils
                .sendRequest(getTopListDetail(userId, did, appId, pos),
                        new RequestCallback<PlayListResponseBean>() {
                            @Override
                            public void onError(@NonNull ServerErrorMessage errorMessage) {
                                callback.onError(errorMessage);
                            }

                            @Override
                            public void onResult(@NonNull PlayListResponseBean responseBean) {
                                PlayListBean playListBean = BeanUtils.covertPlayListResponse(responseBean);
                                callback.onResult(playListBean);
                            }
                        });
    }

    public Observable<FirstPageDetailResponse> requestRecSecondPageData(
            String uuid, String appId, int vegaPos, int vegaSize, int moduleId, int sort, String clickSource) {
        // Same bean and endpoint as the callback overload of the same name, returned without
        // subscribing.
        RecSecondaryPageRequest mainRequestBean = new RecSecondaryPageRequest(uuid, appId,
                vegaPos, vegaSize, moduleId, sort, clickSource);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getRecSecondaryPageData(requestBody);
    }

    public Observable<LastPlayInfoResponseBean> getLastPlayInfo(
            String userId, String appId, String did, String uuid, String extra) {
        // Same rule as the five-argument getProgramList: an empty or null extra selects the
        // four-argument constructor.
        LastPlayInfoRequestBean mainRequestBean = TextUtils.isEmpty(extra)
                ? new LastPlayInfoRequestBean(userId, appId, did, uuid)
                : new LastPlayInfoRequestBean(userId, appId, did, uuid, extra);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getLastPlayInfo(requestBody);
    }

    public Observable<RadioProgramResponseBean> getProgramList(
            String userId, String did, String appId, int pos) {
        // Four-argument RadioProgramRequestBean with a position but no extra value.
        RadioProgramRequestBean mainRequestBean = new RadioProgramRequestBean(userId,
                did, appId, pos);
        String jsonString = mGson.toJson(mainRequestBean);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), jsonString);
        return mMainApi.getProgramList(requestBody);
    }

    /**
     * Holder class whose static field is set once, when the JVM initializes the class.
     */
    private static class Holder {

        /**
         * Creating the instance here is what builds mGson and mMainApi.
         */
        private static final OnlineRepository sInstance = new OnlineRepository();
    }

}
