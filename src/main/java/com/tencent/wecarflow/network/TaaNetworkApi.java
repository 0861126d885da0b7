/*
 * Declares the Retrofit service the network layer turns into HTTP calls. Each method maps to one
 * POST path, resolved against the base URL of the Retrofit instance that creates it, and sends the
 * caller's prebuilt OkHttp RequestBody as the raw request body. It returns an RxJava 2 Observable
 * that emits the reply parsed into the declared bean, or an error. No state lives here: the caller
 * builds the body, subscribes and picks the schedulers. Many paths are shared by several methods,
 * so one endpoint can be read into different bean types depending on which method the caller
 * picks.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.bean.FunRecommendSongListResponse;
import com.tencent.wecarflow.bean.GetBindServiceV2Response;
import com.tencent.wecarflow.bean.GetHiFiSongContentResponse;
import com.tencent.wecarflow.bean.GetServBindPageInfoResponse;
import com.tencent.wecarflow.bean.GetServBindQrCodeResponse;
import com.tencent.wecarflow.bean.GetServRegStatResponse;
import com.tencent.wecarflow.bean.NewsSecondDetailResponseBean;
import com.tencent.wecarflow.bean.PollServBindQrCodeResponse;
import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.request.BindingServicesResponseBean;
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
import com.tencent.wecarflow.response.FirstPageNewsDetailResponse;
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
import com.tencent.wecarflow.response.QRCodeResponseBean;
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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TaaNetworkApi {


    /**
     * 获取厂商的基本信息
     */
    @POST("getwxbookqrcode")
    io.reactivex.Observable<BindingRegisterResponseBean> getRegisterUrl(@Body RequestBody body);

    /**
     * 是否注册QQ音乐
     */
    @POST("testwxbookuser")
    io.reactivex.Observable<BindingRegisterStateResponseBean> getRegisterState(@Body RequestBody body);

    /**
     * 根据chanelId获取微信有声书绑定服务列表
     */
    @POST("getbindservice")
    io.reactivex.Observable<BindingServicesResponseBean> getBindingServices(@Body RequestBody body);

    /**
     * 绑定音乐服务
     */
    @POST("bindservice")
    io.reactivex.Observable<BaseResponseBean> bindingService(@Body RequestBody body);

    /**
     * 取消绑定音乐服务
     */
    @POST("unbindservice")
    io.reactivex.Observable<BaseResponseBean> unbindingService(@Body RequestBody body);

    /**
     * 取消微信绑定话音服务
     */
    @POST("unbindservice")
    io.reactivex.Observable<BaseResponseBean> bindingRemoveWxServices(@Body RequestBody body);

    /**
     * 绑定微信话音服务
     */
    @POST("bindservice")
    io.reactivex.Observable<BaseResponseBean> bindingWxServices(@Body RequestBody body);

    /**
     * 取消绑定qq音乐服务
     */
    @POST("unbindservice")
    io.reactivex.Observable<BaseResponseBean> bindingRemoveQqServices(@Body RequestBody body);

    /**
     * 绑定qq音乐服务
     */
    @POST("bindservice")
    io.reactivex.Observable<BaseResponseBean> bindingQqServices(@Body RequestBody body);

    /**
     * 获取更新书籍阅读信息
     */
    @POST("uploadbookprogress")
    io.reactivex.Observable<UpdateBookProgressResponseBean> updateBookProgress(@Body RequestBody body);

    /**
     * 获取历史播放音乐列表
     */
    @POST("getmusichistory")
    io.reactivex.Observable<HistoryMusicResponseBean> getSongHistory(@Body RequestBody body);

    /**
     * 用户登录
     * @param body
     * @return
     */
    @POST("qqloginv2")
    io.reactivex.Observable<QQLoginStateResponseBean> qqLogin(@Body RequestBody body);


    /**
     * 获取根据服务器id获取书籍详情
     * @param body
     * @return
     */
    @POST("getbookinfo")
    io.reactivex.Observable<AudioBookSecondDetailResponseBean> findAudiobooksSecondDetail(@Body RequestBody body);

    /**
     * 获取有声书的章节内容
     * @param body
     * @return
     */
    @POST("getchapterword")
    io.reactivex.Observable<BookInfoResponseBean> getChapterInfo(@Body RequestBody body);

    /**
     * 获取类型为有声书的书籍item信息
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<TypeBookResponseBean> getTypeBookRecommend(@Body RequestBody body);

    /**
     * 获取qq音乐话音服务是否绑定
     * @param body
     * @return
     */
    @POST("getmusicuserinfo")
    io.reactivex.Observable<MusicBindInfoResponseBean> getMusicBindUserInfo(@Body RequestBody body);

    /**
     * 获取初始的二维码数据
     */
    @POST("getbindqrcode")
    io.reactivex.Observable<QRCodeResponseBean> generateQRCodeData(@Body RequestBody body);

    /**
     * 根据传回的qrcodeID授权AppQRCode
     */
    @POST("qrcodeauthorize")
    io.reactivex.Observable<QRCodeAuthResponseBean> authAppQRCode(@Body RequestBody body);

    /**
     * 根据传回的qrcodeID授权手机号
     */
    @POST("qrcodeauthorize")
    io.reactivex.Observable<QRCodeAuthResponseBean> authPhoneNumber(@Body RequestBody body);

    /**
     * 获取banner栏的集合
     */
    @POST("bannerrollout")
    io.reactivex.Observable<BannerRollOutBean> bannerRollOut(@Body RequestBody body);

    /**
     * 上传歌曲播放的历史记录
     *
     * @param body
     * @return
     */
    @POST("uploadmusicprogress")
    io.reactivex.Observable<BaseResponseBean> addMusicHistory(@Body RequestBody body);

    /**
     * 上传歌曲播放的历史记录
     *
     * @param body
     * @return
     */
    @POST("uploadmusicprogress")
    io.reactivex.Observable<BaseResponseBean> addAlbumHistory(@Body RequestBody body);


    /**
     * 上传混合流播放的历史记录
     *
     * @param body
     * @return
     */
    @POST("uploadmixedhistory")
    io.reactivex.Observable<BaseResponseBean> addMixedFlowMusicHistory(@Body RequestBody body);


    /**
     * 根据id获取歌曲详情数据
     *
     * @param body
     * @return
     */
    @POST("getsonginfobatch")
    io.reactivex.Observable<SongInfoResponseBean> getSongInfo(@Body RequestBody body);

    /**
     * This is one of three batch lookups, next to getsonginfobatch and getnewsinfobatch; each has
     * its own path and bean, so they cannot stand in for one another.
     */
    @POST("gettrackinfobatch")
    io.reactivex.Observable<TracksBatchResponseBean> getTrackInfoBatch(@Body RequestBody body);

    /**
     * The news batch reply type, NewsBatchResponseBean, is separate from the
     * NewsSecondDetailResponseBean used by the news list paths further down.
     */
    @POST("getnewsinfobatch")
    io.reactivex.Observable<NewsBatchResponseBean> getNewsInfoBatch(@Body RequestBody body);

    /**
     * 获取历史播放信息
     *
     * @param body
     * @return
     */
    @POST("getlastplayinfo")
    io.reactivex.Observable<LastPlayInfoResponseBean> getLastPlayInfo(@Body RequestBody body);

    /**
     * 上传广播播放的历史记录
     *
     * @param body
     * @return
     */
    @POST("uploadbroadcasthistory")
    io.reactivex.Observable<BaseResponseBean> updateBroadcastHistory(@Body RequestBody body);


    /**
     * Posts to getshowlist and reads RadioProgramResponseBean; unlike the history uploads around
     * it, the reply is a typed bean rather than the common BaseResponseBean.
     */
    @POST("getshowlist")
    io.reactivex.Observable<RadioProgramResponseBean> getProgramList(@Body RequestBody body);

    /**
     * 上传广播播放的历史记录
     *
     * @param body
     * @return
     */
    @POST("uploadradioprogress")
    io.reactivex.Observable<BaseResponseBean> addRadioHistory(@Body RequestBody body);

    /**
     * 获取一级广播推荐
     *
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<TypeRadioResponseBean> getRadioRecommend(@Body RequestBody body);

    /**
     * 获取一级音乐推荐
     *
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<TypeMusicResponseBean> getTypeMusicRecommend(@Body RequestBody body);

    /**
     * 获取一级底部音乐推荐
     *
     * @param body
     * @return
     */
    @POST("getoperation")
    io.reactivex.Observable<RecommendResponseBean> getOperation(@Body RequestBody body);

    /**
     * 获取一级新闻推荐
     *
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<TypeNewsResponseBean> getTypeNewsRecommend(@Body RequestBody body);

    /**
     * 获取一级闲聊推荐
     *
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<TypeCasualResponseBean> getTypeCasualRecommend(@Body RequestBody body);

    /**
     * 获取绑定信息
     *
     * @param body
     * @return
     */
    @POST("getbindservicev2")
    io.reactivex.Observable<GetBindServiceV2Response> getBindServiceV2(@Body RequestBody body);

    /**
     * 绑定Service
     *
     * @param body
     * @return
     */
    @POST("bindservicev2")
    io.reactivex.Observable<BaseResponseBean> bindServiceV2(@Body RequestBody body);

    /**
     * 解绑Service
     *
     * @param body
     * @return
     */
    @POST("unbindservicev2")
    io.reactivex.Observable<UnbindServiceV2Response> unBindServiceV2(@Body RequestBody body);

    /**
     * 获取首页私人化推荐数据
     *
     * @param body
     * @return
     */
    @POST("getfirstpagemodule")
    io.reactivex.Observable<RecPageDataResponse> getRecPageData2(@Body RequestBody body);

    /**
     * 获取一级新闻大图推荐 也包含首页广播数据
     *
     * @param body
     * @return
     */
    @POST("getfirstpageversion3")
    io.reactivex.Observable<RecPageDataResponse> getRecPageData(@Body RequestBody body);

    /**
     * This is the only method on officialsonglistrollout, and its reply is parsed into
     * OfficialSongListRollOut.
     */
    @POST("officialsonglistrollout")
    io.reactivex.Observable<OfficialSongListRollOut> officialSongListRollOut(@Body RequestBody body);

    /**
     * Its reply bean, FunRecommendSongListResponse, comes from the bean package, while most
     * replies here come from the response package.
     */
    @POST("getfunrecommendsonglist")
    io.reactivex.Observable<FunRecommendSongListResponse> getFunRecommend(@Body RequestBody body);

    /**
     * getRollOutNewsList, findNewsSecondDetail and findNewsSecondDetailV2 use three different
     * paths but all parse into NewsSecondDetailResponseBean, so a field change in that bean
     * reaches all three calls.
     */
    @POST("getrolloutnews")
    io.reactivex.Observable<NewsSecondDetailResponseBean> getRollOutNewsList(@Body RequestBody body);

    /**
     * The v2 path below shares this reply type, so a caller can switch between the two without
     * changing how it handles the result.
     */
    @POST("getnewslistdetail")
    io.reactivex.Observable<NewsSecondDetailResponseBean> findNewsSecondDetail(@Body RequestBody body);

    /**
     * Request and reply types match findNewsSecondDetail; only the path, getnewslistdetailv2,
     * differs.
     */
    @POST("getnewslistdetailv2")
    io.reactivex.Observable<NewsSecondDetailResponseBean> findNewsSecondDetailV2(@Body RequestBody body);

    /**
     * getDailyNews, getDianFengbang, getFindFixDetail and getFindRecommendDetail all parse into
     * FindRecommendDetailResponseBean, although only the last two share a path.
     */
    @POST("getdailynews")
    io.reactivex.Observable<FindRecommendDetailResponseBean> getDailyNews(@Body RequestBody body);

    /**
     * The endpoint getsonglistdetail is declared four times, mapped to PlayListResponseBean,
     * SongsListResponseBean, MusicSecondDetailResponseBean and LikeSongResponse. Changing the
     * endpoint string here does not move the others.
     */
    @POST("getsonglistdetail")
    io.reactivex.Observable<PlayListResponseBean> getSongListDetail(@Body RequestBody body);

    /**
     * Posts to getdfb and reads the shared FindRecommendDetailResponseBean.
     */
    @POST("getdfb")
    io.reactivex.Observable<FindRecommendDetailResponseBean> getDianFengbang(@Body RequestBody body);

    /**
     * Parsed into PlayListResponseBean, the same bean as getSongListDetail, getTopListDetail and
     * getRadioSongListDetails, so code that takes a PlayListResponseBean can consume any of the
     * four.
     */
    @POST("getnewtrack")
    io.reactivex.Observable<PlayListResponseBean> getNewTrackDetails(@Body RequestBody body);

    /**
     * getFindFixDetail and getFindRecommendDetail match in path, body type and reply type, so the
     * requests they send differ only by the body the caller passes.
     */
    @POST("getfirstpagedetail")
    io.reactivex.Observable<FindRecommendDetailResponseBean> getFindFixDetail(@Body RequestBody body);

    /**
     * Twin of getFindFixDetail; changing the path on one leaves the other on getfirstpagedetail.
     */
    @POST("getfirstpagedetail")
    io.reactivex.Observable<FindRecommendDetailResponseBean> getFindRecommendDetail(@Body RequestBody body);

    /**
     * Three methods share getsencondarypageversion3 and read its reply as FirstPageDetailResponse,
     * FirstPageMusicDetailResponse or FirstPageNewsDetailResponse; Retrofit picks the conversion
     * target from the declared return type, so the caller chooses the shape by choosing the
     * method.
     */
    @POST("getsencondarypageversion3")
    io.reactivex.Observable<FirstPageDetailResponse> getRecSecondaryPageData(@Body RequestBody body);

    /**
     * Music reading of the same secondary page reply; it sends exactly the request
     * getRecSecondaryPageData sends for the same body.
     */
    @POST("getsencondarypageversion3")
    io.reactivex.Observable<FirstPageMusicDetailResponse> getFirstPageMusicDetail(@Body RequestBody body);

    /**
     * News reading of the same reply; editing the path here alone would split it from the other
     * two.
     */
    @POST("getsencondarypageversion3")
    io.reactivex.Observable<FirstPageNewsDetailResponse> getFirstPageNewsDetail(@Body RequestBody body);

    /**
     * This is the only method on getsimilarsong, and its reply is read as GetSimilarSongResponse.
     */
    @POST("getsimilarsong")
    io.reactivex.Observable<GetSimilarSongResponse> getSimilarSong(@Body RequestBody body);

    /**
     * Uses a separate path from getnewtrack, whose detail call returns PlayListResponseBean rather
     * than NewTrackTagResponse.
     */
    @POST("getnewtracktag")
    io.reactivex.Observable<NewTrackTagResponse> getNewTrackTags(@Body RequestBody body);

    /**
     * Reads GetQQMusicOpenIdInfoResponse from getqqmusicopenidinfo; this path differs from both
     * getmusicopenidwxqrcode and musicopenidauthpoll used further down.
     */
    @POST("getqqmusicopenidinfo")
    io.reactivex.Observable<GetQQMusicOpenIdInfoResponse> getQQMusicOpenIdInfo(@Body RequestBody body);

    /**
     * 上传天气情绪文字等数据
     *
     * @param body
     * @return
     */
    @POST("uploadmood")
    io.reactivex.Observable<MoodResponseBean> uploadMood(@Body RequestBody body);

    /**
     * Posts to semantics and reads SemanticResponseBean; the per-domain semantic searches further
     * down use their own paths, semanticsmusic, semanticsnews, semanticsbroadcast and semanticsfm,
     * each with its own bean.
     */
    @POST("semantics")
    io.reactivex.Observable<SemanticResponseBean> getSemantics(@Body RequestBody body);

    /**
     * Mixed search has a path of its own, while the typed searches further down share search and
     * searchrollout.
     */
    @POST("mixedsearch")
    io.reactivex.Observable<MixedSearchResponse> searchMixed(@Body RequestBody body);

    /**
     * 上传匹配数据
     *
     * @param body
     * @return
     */
    @POST("uploadscenedata")
    io.reactivex.Observable<UploadSceneResponse> uploadSceneData(@Body RequestBody body);

    /**
     * 混合流详情页
     *
     * @param body
     * @return
     */
    @POST("getmixeditemlist")
    io.reactivex.Observable<MixedFlowDetailsResponseBean> findMixedFlowDetail(@Body RequestBody body);

    /**
     * 获取广播广场数据
     *
     * @param body
     * @return
     */
    @POST("getbroadcastprogram")
    io.reactivex.Observable<BroadcastProgramListResponse> getBroadcastProgramList(@Body RequestBody body);

    /**
     * 获取启动页筛选栏和slogan数据
     * @param body
     * @return
     */
    @POST("getcontentitemmetadata")
    io.reactivex.Observable<LaunchPageMetaDataResponse> getLaunchPageMetaData(@Body RequestBody body);

    /**
     * Parsed into LikeSongListResponse, which is a different bean from the LikeSongResponse
     * returned by getILikeList.
     */
    @POST("getselfbuiltsonglist")
    io.reactivex.Observable<LikeSongListResponse> getSelfBuiltSongList(@Body RequestBody body);

    /**
     * Posts to getscenerecsongs and reads GetRecSceneSongsResponse.
     */
    @POST("getscenerecsongs")
    io.reactivex.Observable<GetRecSceneSongsResponse> getSceneRecommendDetail(@Body RequestBody body);

    /**
     * 获取二级详情页列表
     *
     * @param body
     * @return
     */
    @POST("getsonglistdetail")
    io.reactivex.Observable<SongsListResponseBean> getSongsList(@Body RequestBody body);

    /**
     * 二级详情页（音乐）: the same second-level detail list, parsed as MusicSecondDetailResponseBean.
     */
    @POST("getsonglistdetail")
    io.reactivex.Observable<MusicSecondDetailResponseBean> findMusicSecondDetail(@Body RequestBody body);


    /**
     * Shares PlayListResponseBean with the other playlist-style calls but has its own path,
     * gettoplistdetail.
     */
    @POST("gettoplistdetail")
    io.reactivex.Observable<PlayListResponseBean> getTopListDetail(@Body RequestBody body);

    /**
     * Also read as PlayListResponseBean, so a radio song list and a top list arrive in the same
     * shape.
     */
    @POST("getradiosonglist")
    io.reactivex.Observable<PlayListResponseBean> getRadioSongListDetails(@Body RequestBody body);


    /**
     * Parses the reply into SearchTagResponseBean.
     */
    @POST("getsearchpagetab")
    io.reactivex.Observable<SearchTagResponseBean> getSearchTabs(@Body RequestBody body);

    /**
     * Posts to getsonglistself and reads the reply as WxSongListResponseBean.
     */
    @POST("getsonglistself")
    io.reactivex.Observable<WxSongListResponseBean> getLikeDissId(@Body RequestBody body);

    /**
     * Uses the same path as getSongListDetail, getSongsList and findMusicSecondDetail, so its
     * request differs from theirs only through the body the caller passes.
     */
    @POST("getsonglistdetail")
    io.reactivex.Observable<LikeSongResponse> getILikeList(@Body RequestBody body);

    /**
     * Parses the reply into SearchSuggestResponseBean.
     */
    @POST("searchsuggest")
    io.reactivex.Observable<SearchSuggestResponseBean> searchSuggest(@Body RequestBody body);

    /**
     * Posts to hotsearchv2 and reads HotwordV2Response.
     */
    @POST("hotsearchv2")
    io.reactivex.Observable<HotwordV2Response> searchHotV2(@Body RequestBody body);


    /**
     * Five methods post to search and read the reply into five different beans. Their requests
     * differ only through the body, so the body the caller builds and the method it picks must
     * agree on the kind of search; otherwise the reply is read into a bean meant for another kind.
     */
    @POST("search")
    io.reactivex.Observable<SearchBroadcastResponseBean> searchBroadcast(@Body RequestBody body);

    /**
     * Song-list search on the shared search path, read as SearchSongListResponseBean;
     * searchSongListContent pairs the same bean with searchrollout.
     */
    @POST("search")
    io.reactivex.Observable<SearchSongListResponseBean> searchSongList(@Body RequestBody body);

    /**
     * SearchSongResponseBean is also the reply type of searchSongByNameContent on searchrollout.
     */
    @POST("search")
    io.reactivex.Observable<SearchSongResponseBean> searchSongByName(@Body RequestBody body);

    /**
     * searchrollout is shared by five methods that reuse the five bean types of the search methods
     * on the other path. A caller that moves between the two paths swaps the method but keeps its
     * result handling.
     */
    @POST("searchrollout")
    io.reactivex.Observable<SearchSongResponseBean> searchSongByNameContent(@Body RequestBody body);

    /**
     * Singer search on search, read as SearchSingerResponseBean.
     */
    @POST("search")
    io.reactivex.Observable<SearchSingerResponseBean> searchSongBySinger(@Body RequestBody body);

    /**
     * Singer search on searchrollout, using the same bean as searchSongBySinger.
     */
    @POST("searchrollout")
    io.reactivex.Observable<SearchSingerResponseBean> searchSongBySingerContent(@Body RequestBody body);

    /**
     * Broadcast search on searchrollout, paired with searchBroadcast through
     * SearchBroadcastResponseBean.
     */
    @POST("searchrollout")
    io.reactivex.Observable<SearchBroadcastResponseBean> searchBroadcastContent(@Body RequestBody body);

    /**
     * Program search on searchrollout, paired with searchProgram through
     * SearchProgramResponseBean.
     */
    @POST("searchrollout")
    io.reactivex.Observable<SearchProgramResponseBean> searchProgramContent(@Body RequestBody body);

    /**
     * Song-list search on searchrollout, paired with searchSongList through
     * SearchSongListResponseBean.
     */
    @POST("searchrollout")
    io.reactivex.Observable<SearchSongListResponseBean> searchSongListContent(@Body RequestBody body);

    /**
     * Program search on the plain search path; it is the fifth method on that path.
     */
    @POST("search")
    io.reactivex.Observable<SearchProgramResponseBean> searchProgram(@Body RequestBody body);

    /**
     * Each semantic domain has its own path and bean, so the method, not a shared path, selects
     * the domain.
     */
    @POST("semanticsmusic")
    io.reactivex.Observable<SemanticSearchMusicResponse> semanticSearchMusic(@Body RequestBody body);

    /**
     * Semantic news search on semanticsnews, read as SemanticSearchNewsResponse.
     */
    @POST("semanticsnews")
    io.reactivex.Observable<SemanticSearchNewsResponse> semanticSearchNews(@Body RequestBody body);

    /**
     * Semantic broadcast search on semanticsbroadcast, read as SemanticSearchBroadcastResponse.
     */
    @POST("semanticsbroadcast")
    io.reactivex.Observable<SemanticSearchBroadcastResponse> semanticSearchBroadcast(@Body RequestBody body);

    /**
     * Semantic search on semanticsfm, parsed into SemanticSearchRadioResponse.
     */
    @POST("semanticsfm")
    io.reactivex.Observable<SemanticSearchRadioResponse> semanticSearchRadio(@Body RequestBody body);

    /**
     * Reads WXBindQQMusicResponseBean from getmusicopenidwxqrcode; wxLoginQQMusicResult, the
     * method below, posts to musicopenidauthpoll.
     */
    @POST("getmusicopenidwxqrcode")
    io.reactivex.Observable<WXBindQQMusicResponseBean> wxLoginQQMusicQRCode(@Body RequestBody body);

    /**
     * Each subscription to a Retrofit Observable issues a fresh request and emits once, so
     * repeated checks mean subscribing again each time.
     */
    @POST("musicopenidauthpoll")
    io.reactivex.Observable<WxLoginQQMusicResultResponseBean> wxLoginQQMusicResult(@Body RequestBody body);

    /**
     * Parses the reply into SingerAlbumListResponseBean.
     */
    @POST("getsingeralbum")
    io.reactivex.Observable<SingerAlbumListResponseBean> getSingerAlbumList(@Body RequestBody body);

    /**
     * Reads SingerAlbumDetailResponseBean from getmusicalbuminfo; this call and the album list
     * above use different paths and beans.
     */
    @POST("getmusicalbuminfo")
    io.reactivex.Observable<SingerAlbumDetailResponseBean> getSingerAlbumDetail(@Body RequestBody body);

    /**
     * Returns GetH5UrlResponse; getRechargeH5Url further down uses a separate path and bean.
     */
    @POST("geth5url")
    io.reactivex.Observable<GetH5UrlResponse> getH5Url(@Body RequestBody body);

    /**
     * Posts to getsingerinfo and reads SingerDetailResponseBean.
     */
    @POST("getsingerinfo")
    io.reactivex.Observable<SingerDetailResponseBean> getSingerDetail(@Body RequestBody body);

    /**
     * 获取最少下载数据包列表
     * @param body
     * @return
     */
    @POST("getareadetail")
    io.reactivex.Observable<WidgetResponseBean> getAreaDetailData(@Body RequestBody body);

    /**
     * Posts to mailsendsync and reads only the common BaseResponseBean, like the bind, unbind and
     * history-upload calls.
     */
    @POST("mailsendsync")
    io.reactivex.Observable<BaseResponseBean> sendInformationMail(@Body RequestBody body);

    /**
     * The reply is read into GetHiFiSongContentResponse from the bean package.
     */
    @POST("gethifisongcontent")
    io.reactivex.Observable<GetHiFiSongContentResponse> getHiFiSongListContents(@Body RequestBody body);

    /**
     * 获取用户信息、充值状态等信息
     */
    @POST("getmusicvipinfo")
    io.reactivex.Observable<MusicVipInfoResponse> getMusicVipInfo(@Body RequestBody body);

    /**
     * 获取一级推荐List接口
     * @param body
     * @return
     */
    @POST("getrecommend")
    io.reactivex.Observable<RecommendResponseBean> getRecommend(@Body RequestBody body);

    /**
     * 获取Banner数据列表接口
     * @param body
     * @return
     */
    @POST("getarea")
    io.reactivex.Observable<WidgetResponseBean> getAreaData(@Body RequestBody body);

    /**
     * 获取首页快捷入口列表数据
     * @param body
     * @return
     */
    @POST("getcorepagerollout")
    io.reactivex.Observable<EntryListResponseBean> getCorePageEntry(@Body RequestBody body);

    /**
     * 获取内容单转馆
     */
    @POST("getcontentbandrollout")
    io.reactivex.Observable<ContentBandRollOutResponseBean> getContentBandRollOut(@Body RequestBody body);

    /**
     * 获取内容区
     */
    @POST("getcontentarea")
    io.reactivex.Observable<ContentAreaResponseBean> getContentArea(@Body RequestBody body);

    /**
     * Posts to reportactivitymsgstatus; the reply bean is ReportActivityMsgStatusResponse.
     */
    @POST("reportactivitymsgstatus")
    io.reactivex.Observable<ReportActivityMsgStatusResponse> reportActivityMsgStatus(@Body RequestBody body);

    /**
     * Status and feedback go to separate paths, each with its own reply bean.
     */
    @POST("reportactivitymsgfeedback")
    io.reactivex.Observable<ReportActivityMsgFeedbackResponse> reportActivityMsgFeedback(@Body RequestBody body);

    /**
     * Parses the reply into RecModuleDetailResponse.
     */
    @POST("getmusicrecmoduledetail")
    io.reactivex.Observable<RecModuleDetailResponse> getMusicRecModuleDetail(@Body RequestBody body);


    /**
     * Posts to getrechargeh5url and reads GetRechargeH5UrlResponse.
     */
    @POST("getrechargeh5url")
    io.reactivex.Observable<GetRechargeH5UrlResponse> getRechargeH5Url(@Body RequestBody body);

    /**
     * Posts to getadvvideoinfo; the Observable emits the whole GetAdvVideoInfoResponse, not a bare
     * URL string.
     */
    @POST("getadvvideoinfo")
    io.reactivex.Observable<GetAdvVideoInfoResponse> getAdVideoPlayUrl(@Body RequestBody body);

    /**
     * 获取落地页首页tab
     * @param body
     * @return
     */
    @POST("getnewsfirstpagetab")
    io.reactivex.Observable<GetNewsFirstPageTabResponse> getNewsFirstPageTab(@Body RequestBody body);

    /**
     * 获取用户BafflePage反馈入口信息
     * @param body
     * @return
     */
    @POST("getuserfeedbackqrcode")
    io.reactivex.Observable<FeedbackQRCodeResponse> getFeedBackRechargeQRCode(@Body RequestBody body);

    /**
     * 获取微信推送 服务版本信息
     * @param body
     * @return
     */
    @POST("getservregstat")
    io.reactivex.Observable<GetServRegStatResponse> getServRegStat(@Body RequestBody body);

    /**
     * 获取微信推送 服务绑定的页面信息
     * @param body
     * @return
     */
    @POST("getservbindpageinfo")
    io.reactivex.Observable<GetServBindPageInfoResponse> getServBindPageInfo(@Body RequestBody body);

    /**
     * 获取微信推送 服务订阅状态的二维码
     * @param body
     * @return
     */
    @POST("getservbindqrcode")
    io.reactivex.Observable<GetServBindQrCodeResponse> getServBindQrCode(@Body RequestBody body);

    /**
     * 轮询微信推送 服务订阅状态结果
     * @param body
     * @return
     */
    @POST("pollservbindqrcode")
    io.reactivex.Observable<PollServBindQrCodeResponse> pollServBindQrCode(@Body RequestBody body);
}
