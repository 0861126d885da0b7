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

import retrofit2.v.a;
import retrofit2.v.o;

/**
 * Every call takes a prebuilt RequestBody and returns a typed response bean, so the request format
 * and content live with the callers, not here. Several methods share one endpoint string and
 * differ only in the bean they map the reply into. For those, the body the caller sends must match
 * the bean declared, or fields will come back empty.
 */
public interface TaaNetworkApi {


    /**
     * 获取厂商的基本信息
     */
    @o("getwxbookqrcode")
    io.reactivex.o<BindingRegisterResponseBean> getRegisterUrl(@a RequestBody body);

    /**
     * 是否注册QQ音乐
     */
    @o("testwxbookuser")
    io.reactivex.o<BindingRegisterStateResponseBean> getRegisterState(@a RequestBody body);

    /**
     * 根据chanelId获取微信有声书绑定服务列表
     */
    @o("getbindservice")
    io.reactivex.o<BindingServicesResponseBean> getBindingServices(@a RequestBody body);

    /**
     * 绑定音乐服务
     */
    @o("bindservice")
    io.reactivex.o<BaseResponseBean> bindingService(@a RequestBody body);

    /**
     * 取消绑定音乐服务
     */
    @o("unbindservice")
    io.reactivex.o<BaseResponseBean> unbindingService(@a RequestBody body);

    /**
     * 取消微信绑定话音服务
     */
    @o("unbindservice")
    io.reactivex.o<BaseResponseBean> bindingRemoveWxServices(@a RequestBody body);

    /**
     * 绑定微信话音服务
     */
    @o("bindservice")
    io.reactivex.o<BaseResponseBean> bindingWxServices(@a RequestBody body);

    /**
     * 取消绑定qq音乐服务
     */
    @o("unbindservice")
    io.reactivex.o<BaseResponseBean> bindingRemoveQqServices(@a RequestBody body);

    /**
     * 绑定qq音乐服务
     */
    @o("bindservice")
    io.reactivex.o<BaseResponseBean> bindingQqServices(@a RequestBody body);

    /**
     * 获取更新书籍阅读信息
     */
    @o("uploadbookprogress")
    io.reactivex.o<UpdateBookProgressResponseBean> updateBookProgress(@a RequestBody body);

    /**
     * 获取历史播放音乐列表
     */
    @o("getmusichistory")
    io.reactivex.o<HistoryMusicResponseBean> getSongHistory(@a RequestBody body);

    /**
     * 用户登录
     * @param body
     * @return
     */
    @o("qqloginv2")
    io.reactivex.o<QQLoginStateResponseBean> qqLogin(@a RequestBody body);


    /**
     * 获取根据服务器id获取书籍详情
     * @param body
     * @return
     */
    @o("getbookinfo")
    io.reactivex.o<AudioBookSecondDetailResponseBean> findAudiobooksSecondDetail(@a RequestBody body);

    /**
     * 获取有声书的章节内容
     * @param body
     * @return
     */
    @o("getchapterword")
    io.reactivex.o<BookInfoResponseBean> getChapterInfo(@a RequestBody body);

    /**
     * 获取类型为有声书的书籍item信息
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<TypeBookResponseBean> getTypeBookRecommend(@a RequestBody body);

    /**
     * 获取qq音乐话音服务是否绑定
     * @param body
     * @return
     */
    @o("getmusicuserinfo")
    io.reactivex.o<MusicBindInfoResponseBean> getMusicBindUserInfo(@a RequestBody body);

    /**
     * 获取初始的二维码数据
     */
    @o("getbindqrcode")
    io.reactivex.o<QRCodeResponseBean> generateQRCodeData(@a RequestBody body);

    /**
     * 根据传回的qrcodeID授权AppQRCode
     */
    @o("qrcodeauthorize")
    io.reactivex.o<QRCodeAuthResponseBean> authAppQRCode(@a RequestBody body);

    /**
     * 根据传回的qrcodeID授权手机号
     */
    @o("qrcodeauthorize")
    io.reactivex.o<QRCodeAuthResponseBean> authPhoneNumber(@a RequestBody body);

    /**
     * 获取banner栏的集合
     */
    @o("bannerrollout")
    io.reactivex.o<BannerRollOutBean> bannerRollOut(@a RequestBody body);

    /**
     * 上传歌曲播放的历史记录
     *
     * @param body
     * @return
     */
    @o("uploadmusicprogress")
    io.reactivex.o<BaseResponseBean> addMusicHistory(@a RequestBody body);

    /**
     * 上传歌曲播放的历史记录
     *
     * @param body
     * @return
     */
    @o("uploadmusicprogress")
    io.reactivex.o<BaseResponseBean> addAlbumHistory(@a RequestBody body);


    /**
     * 上传混合流播放的历史记录
     *
     * @param body
     * @return
     */
    @o("uploadmixedhistory")
    io.reactivex.o<BaseResponseBean> addMixedFlowMusicHistory(@a RequestBody body);


    /**
     * 根据id获取歌曲详情数据
     *
     * @param body
     * @return
     */
    @o("getsonginfobatch")
    io.reactivex.o<SongInfoResponseBean> getSongInfo(@a RequestBody body);

    /**
     * Batch lookup for tracks; the body is expected to carry the set of ids to resolve in one
     * round trip.
     */
    @o("gettrackinfobatch")
    io.reactivex.o<TracksBatchResponseBean> getTrackInfoBatch(@a RequestBody body);

    /**
     * Batch counterpart for news items, parallel to the track and song batch calls above.
     */
    @o("getnewsinfobatch")
    io.reactivex.o<NewsBatchResponseBean> getNewsInfoBatch(@a RequestBody body);

    /**
     * 获取历史播放信息
     *
     * @param body
     * @return
     */
    @o("getlastplayinfo")
    io.reactivex.o<LastPlayInfoResponseBean> getLastPlayInfo(@a RequestBody body);

    /**
     * 上传广播播放的历史记录
     *
     * @param body
     * @return
     */
    @o("uploadbroadcasthistory")
    io.reactivex.o<BaseResponseBean> updateBroadcastHistory(@a RequestBody body);


    /**
     * The response is read as RadioProgramResponseBean; no other method in this interface uses
     * this endpoint.
     */
    @o("getshowlist")
    io.reactivex.o<RadioProgramResponseBean> getProgramList(@a RequestBody body);

    /**
     * 上传广播播放的历史记录
     *
     * @param body
     * @return
     */
    @o("uploadradioprogress")
    io.reactivex.o<BaseResponseBean> addRadioHistory(@a RequestBody body);

    /**
     * 获取一级广播推荐
     *
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<TypeRadioResponseBean> getRadioRecommend(@a RequestBody body);

    /**
     * 获取一级音乐推荐
     *
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<TypeMusicResponseBean> getTypeMusicRecommend(@a RequestBody body);

    /**
     * 获取一级底部音乐推荐
     *
     * @param body
     * @return
     */
    @o("getoperation")
    io.reactivex.o<RecommendResponseBean> getOperation(@a RequestBody body);

    /**
     * 获取一级新闻推荐
     *
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<TypeNewsResponseBean> getTypeNewsRecommend(@a RequestBody body);

    /**
     * 获取一级闲聊推荐
     *
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<TypeCasualResponseBean> getTypeCasualRecommend(@a RequestBody body);

    /**
     * 获取绑定信息
     *
     * @param body
     * @return
     */
    @o("getbindservicev2")
    io.reactivex.o<GetBindServiceV2Response> getBindServiceV2(@a RequestBody body);

    /**
     * 绑定Service
     *
     * @param body
     * @return
     */
    @o("bindservicev2")
    io.reactivex.o<BaseResponseBean> bindServiceV2(@a RequestBody body);

    /**
     * 解绑Service
     *
     * @param body
     * @return
     */
    @o("unbindservicev2")
    io.reactivex.o<UnbindServiceV2Response> unBindServiceV2(@a RequestBody body);

    /**
     * 获取首页私人化推荐数据
     *
     * @param body
     * @return
     */
    @o("getfirstpagemodule")
    io.reactivex.o<RecPageDataResponse> getRecPageData2(@a RequestBody body);

    /**
     * 获取一级新闻大图推荐 也包含首页广播数据
     *
     * @param body
     * @return
     */
    @o("getfirstpageversion3")
    io.reactivex.o<RecPageDataResponse> getRecPageData(@a RequestBody body);

    /**
     * Results here map into OfficialSongListRollOut and are kept apart from the generic rollout
     * beans.
     */
    @o("officialsonglistrollout")
    io.reactivex.o<OfficialSongListRollOut> officialSongListRollOut(@a RequestBody body);

    /**
     * The response bean type is declared in the bean package rather than the response package,
     * unlike most calls here.
     */
    @o("getfunrecommendsonglist")
    io.reactivex.o<FunRecommendSongListResponse> getFunRecommend(@a RequestBody body);

    /**
     * This and the two list-detail calls below all parse into NewsSecondDetailResponseBean. A
     * change to that bean affects all three endpoints.
     */
    @o("getrolloutnews")
    io.reactivex.o<NewsSecondDetailResponseBean> getRollOutNewsList(@a RequestBody body);

    /**
     * This is the earlier list-detail endpoint; getnewslistdetailv2 below returns the same bean
     * type, so callers can switch between them without changing parsing.
     */
    @o("getnewslistdetail")
    io.reactivex.o<NewsSecondDetailResponseBean> findNewsSecondDetail(@a RequestBody body);

    /**
     * This call shares its response bean with the non-v2 endpoint above.
     */
    @o("getnewslistdetailv2")
    io.reactivex.o<NewsSecondDetailResponseBean> findNewsSecondDetailV2(@a RequestBody body);

    /**
     * This reuses FindRecommendDetailResponseBean, the same bean as getdfb and getfirstpagedetail.
     */
    @o("getdailynews")
    io.reactivex.o<FindRecommendDetailResponseBean> getDailyNews(@a RequestBody body);

    /**
     * The endpoint getsonglistdetail is declared three times, mapped to PlayListResponseBean,
     * SongsListResponseBean and LikeSongResponse. Changing the endpoint string here does not move
     * the other two.
     */
    @o("getsonglistdetail")
    io.reactivex.o<PlayListResponseBean> getSongListDetail(@a RequestBody body);

    /**
     * This call parses into the shared FindRecommendDetailResponseBean.
     */
    @o("getdfb")
    io.reactivex.o<FindRecommendDetailResponseBean> getDianFengbang(@a RequestBody body);

    /**
     * This shares PlayListResponseBean with the song list, top list and radio song list calls.
     */
    @o("getnewtrack")
    io.reactivex.o<PlayListResponseBean> getNewTrackDetails(@a RequestBody body);

    /**
     * This call and getFindRecommendDetail hit the same endpoint with the same bean; only the body
     * the caller builds tells them apart.
     */
    @o("getfirstpagedetail")
    io.reactivex.o<FindRecommendDetailResponseBean> getFindFixDetail(@a RequestBody body);

    /**
     * This is the same endpoint and bean as getFindFixDetail above.
     */
    @o("getfirstpagedetail")
    io.reactivex.o<FindRecommendDetailResponseBean> getFindRecommendDetail(@a RequestBody body);

    /**
     * The secondary-page endpoint is declared three times with generic, music and news beans. The
     * caller must choose the method whose bean fits the content type it requests.
     */
    @o("getsencondarypageversion3")
    io.reactivex.o<FirstPageDetailResponse> getRecSecondaryPageData(@a RequestBody body);

    /**
     * This call reads the secondary-page reply as FirstPageMusicDetailResponse.
     */
    @o("getsencondarypageversion3")
    io.reactivex.o<FirstPageMusicDetailResponse> getFirstPageMusicDetail(@a RequestBody body);

    /**
     * This call reads the secondary-page reply as FirstPageNewsDetailResponse.
     */
    @o("getsencondarypageversion3")
    io.reactivex.o<FirstPageNewsDetailResponse> getFirstPageNewsDetail(@a RequestBody body);

    /**
     * This call returns GetSimilarSongResponse; nothing else maps into that bean.
     */
    @o("getsimilarsong")
    io.reactivex.o<GetSimilarSongResponse> getSimilarSong(@a RequestBody body);

    /**
     * Tags returned here go with the new-track detail call above.
     */
    @o("getnewtracktag")
    io.reactivex.o<NewTrackTagResponse> getNewTrackTags(@a RequestBody body);

    /**
     * This call returns GetQQMusicOpenIdInfoResponse.
     */
    @o("getqqmusicopenidinfo")
    io.reactivex.o<GetQQMusicOpenIdInfoResponse> getQQMusicOpenIdInfo(@a RequestBody body);

    /**
     * 上传天气情绪文字等数据
     *
     * @param body
     * @return
     */
    @o("uploadmood")
    io.reactivex.o<MoodResponseBean> uploadMood(@a RequestBody body);

    /**
     * This call returns SemanticResponseBean; the typed semantic searches further down use
     * separate endpoints.
     */
    @o("semantics")
    io.reactivex.o<SemanticResponseBean> getSemantics(@a RequestBody body);

    /**
     * One request here yields MixedSearchResponse, covering several content kinds.
     */
    @o("mixedsearch")
    io.reactivex.o<MixedSearchResponse> searchMixed(@a RequestBody body);

    /**
     * 上传匹配数据
     *
     * @param body
     * @return
     */
    @o("uploadscenedata")
    io.reactivex.o<UploadSceneResponse> uploadSceneData(@a RequestBody body);

    /**
     * 混合流详情页
     *
     * @param body
     * @return
     */
    @o("getmixeditemlist")
    io.reactivex.o<MixedFlowDetailsResponseBean> findMixedFlowDetail(@a RequestBody body);

    /**
     * 获取广播广场数据
     *
     * @param body
     * @return
     */
    @o("getbroadcastprogram")
    io.reactivex.o<BroadcastProgramListResponse> getBroadcastProgramList(@a RequestBody body);

    /**
     * 获取启动页筛选栏和slogan数据
     * @param body
     * @return
     */
    @o("getcontentitemmetadata")
    io.reactivex.o<LaunchPageMetaDataResponse> getLaunchPageMetaData(@a RequestBody body);

    /**
     * This call parses into LikeSongListResponse, not the LikeSongResponse used by getILikeList.
     */
    @o("getselfbuiltsonglist")
    io.reactivex.o<LikeSongListResponse> getSelfBuiltSongList(@a RequestBody body);

    /**
     * This call returns GetRecSceneSongsResponse for the requested scene.
     */
    @o("getscenerecsongs")
    io.reactivex.o<GetRecSceneSongsResponse> getSceneRecommendDetail(@a RequestBody body);

    /**
     * 获取二级详情页列表
     *
     * @param body
     * @return
     */
    @o("getsonglistdetail")
    io.reactivex.o<SongsListResponseBean> getSongsList(@a RequestBody body);


    /**
     * This call shares PlayListResponseBean with the other play list calls.
     */
    @o("gettoplistdetail")
    io.reactivex.o<PlayListResponseBean> getTopListDetail(@a RequestBody body);

    /**
     * This call also parses into PlayListResponseBean.
     */
    @o("getradiosonglist")
    io.reactivex.o<PlayListResponseBean> getRadioSongListDetails(@a RequestBody body);


    /**
     * This call returns SearchTagResponseBean.
     */
    @o("getsearchpagetab")
    io.reactivex.o<SearchTagResponseBean> getSearchTabs(@a RequestBody body);

    /**
     * The reply is WxSongListResponseBean; any id the caller reads from it comes from that bean's
     * fields.
     */
    @o("getsonglistself")
    io.reactivex.o<WxSongListResponseBean> getLikeDissId(@a RequestBody body);

    /**
     * This reuses the getsonglistdetail endpoint but maps the reply into LikeSongResponse.
     */
    @o("getsonglistdetail")
    io.reactivex.o<LikeSongResponse> getILikeList(@a RequestBody body);

    /**
     * This call returns SearchSuggestResponseBean.
     */
    @o("searchsuggest")
    io.reactivex.o<SearchSuggestResponseBean> searchSuggest(@a RequestBody body);

    /**
     * This call returns HotwordV2Response.
     */
    @o("hotsearchv2")
    io.reactivex.o<HotwordV2Response> searchHotV2(@a RequestBody body);


    /**
     * The endpoint search backs five methods, each with its own bean (broadcast, song list, song,
     * singer, program). The body decides which kind of result the reply holds, so it must match
     * the method used.
     */
    @o("search")
    io.reactivex.o<SearchBroadcastResponseBean> searchBroadcast(@a RequestBody body);

    /**
     * This is the search endpoint, parsed as song lists.
     */
    @o("search")
    io.reactivex.o<SearchSongListResponseBean> searchSongList(@a RequestBody body);

    /**
     * This is the search endpoint, parsed as songs.
     */
    @o("search")
    io.reactivex.o<SearchSongResponseBean> searchSongByName(@a RequestBody body);

    /**
     * searchrollout mirrors search with the same per-kind beans. Keep each pair aligned when a
     * bean changes.
     */
    @o("searchrollout")
    io.reactivex.o<SearchSongResponseBean> searchSongByNameContent(@a RequestBody body);

    /**
     * This is the search endpoint, parsed as singers.
     */
    @o("search")
    io.reactivex.o<SearchSingerResponseBean> searchSongBySinger(@a RequestBody body);

    /**
     * This is the searchrollout endpoint, parsed as singers.
     */
    @o("searchrollout")
    io.reactivex.o<SearchSingerResponseBean> searchSongBySingerContent(@a RequestBody body);

    /**
     * This is the searchrollout endpoint, parsed as broadcasts.
     */
    @o("searchrollout")
    io.reactivex.o<SearchBroadcastResponseBean> searchBroadcastContent(@a RequestBody body);

    /**
     * This is the searchrollout endpoint, parsed as programs.
     */
    @o("searchrollout")
    io.reactivex.o<SearchProgramResponseBean> searchProgramContent(@a RequestBody body);

    /**
     * This is the searchrollout endpoint, parsed as song lists.
     */
    @o("searchrollout")
    io.reactivex.o<SearchSongListResponseBean> searchSongListContent(@a RequestBody body);

    /**
     * This is the search endpoint, parsed as programs.
     */
    @o("search")
    io.reactivex.o<SearchProgramResponseBean> searchProgram(@a RequestBody body);

    /**
     * Each semantic search kind has its own endpoint and bean, unlike search and searchrollout.
     */
    @o("semanticsmusic")
    io.reactivex.o<SemanticSearchMusicResponse> semanticSearchMusic(@a RequestBody body);

    /**
     * This is the semantic search for news.
     */
    @o("semanticsnews")
    io.reactivex.o<SemanticSearchNewsResponse> semanticSearchNews(@a RequestBody body);

    /**
     * This is the semantic search for broadcasts.
     */
    @o("semanticsbroadcast")
    io.reactivex.o<SemanticSearchBroadcastResponse> semanticSearchBroadcast(@a RequestBody body);

    /**
     * This is the semantic search endpoint semanticsfm, mapped to the radio bean.
     */
    @o("semanticsfm")
    io.reactivex.o<SemanticSearchRadioResponse> semanticSearchRadio(@a RequestBody body);

    /**
     * The first step returns the QR code bean; its result is then checked through
     * musicopenidauthpoll below.
     */
    @o("getmusicopenidwxqrcode")
    io.reactivex.o<WXBindQQMusicResponseBean> wxLoginQQMusicQRCode(@a RequestBody body);

    /**
     * This is meant to be called repeatedly after the QR code call above until the result bean
     * reports an outcome.
     */
    @o("musicopenidauthpoll")
    io.reactivex.o<WxLoginQQMusicResultResponseBean> wxLoginQQMusicResult(@a RequestBody body);

    /**
     * This call returns SingerAlbumListResponseBean.
     */
    @o("getsingeralbum")
    io.reactivex.o<SingerAlbumListResponseBean> getSingerAlbumList(@a RequestBody body);

    /**
     * This call returns SingerAlbumDetailResponseBean.
     */
    @o("getmusicalbuminfo")
    io.reactivex.o<SingerAlbumDetailResponseBean> getSingerAlbumDetail(@a RequestBody body);

    /**
     * This call returns GetH5UrlResponse; the recharge page has its own call further down.
     */
    @o("geth5url")
    io.reactivex.o<GetH5UrlResponse> getH5Url(@a RequestBody body);

    /**
     * This call returns SingerDetailResponseBean.
     */
    @o("getsingerinfo")
    io.reactivex.o<SingerDetailResponseBean> getSingerDetail(@a RequestBody body);

    /**
     * 获取最少下载数据包列表
     * @param body
     * @return
     */
    @o("getareadetail")
    io.reactivex.o<WidgetResponseBean> getAreaDetailData(@a RequestBody body);

    /**
     * Only the base bean is returned, so callers get status but no payload.
     */
    @o("mailsendsync")
    io.reactivex.o<BaseResponseBean> sendInformationMail(@a RequestBody body);

    /**
     * This call returns GetHiFiSongContentResponse.
     */
    @o("gethifisongcontent")
    io.reactivex.o<GetHiFiSongContentResponse> getHiFiSongListContents(@a RequestBody body);

    /**
     * 获取用户信息、充值状态等信息
     */
    @o("getmusicvipinfo")
    io.reactivex.o<MusicVipInfoResponse> getMusicVipInfo(@a RequestBody body);

    /**
     * 获取一级推荐List接口
     * @param body
     * @return
     */
    @o("getrecommend")
    io.reactivex.o<RecommendResponseBean> getRecommend(@a RequestBody body);

    /**
     * 获取Banner数据列表接口
     * @param body
     * @return
     */
    @o("getarea")
    io.reactivex.o<WidgetResponseBean> getAreaData(@a RequestBody body);

    /**
     * 获取首页快捷入口列表数据
     * @param body
     * @return
     */
    @o("getcorepagerollout")
    io.reactivex.o<EntryListResponseBean> getCorePageEntry(@a RequestBody body);

    /**
     * 获取内容单转馆
     */
    @o("getcontentbandrollout")
    io.reactivex.o<ContentBandRollOutResponseBean> getContentBandRollOut(@a RequestBody body);

    /**
     * 获取内容区
     */
    @o("getcontentarea")
    io.reactivex.o<ContentAreaResponseBean> getContentArea(@a RequestBody body);

    /**
     * The status and feedback reports each have their own response bean.
     */
    @o("reportactivitymsgstatus")
    io.reactivex.o<ReportActivityMsgStatusResponse> reportActivityMsgStatus(@a RequestBody body);

    /**
     * This is the feedback report that pairs with reportactivitymsgstatus.
     */
    @o("reportactivitymsgfeedback")
    io.reactivex.o<ReportActivityMsgFeedbackResponse> reportActivityMsgFeedback(@a RequestBody body);

    /**
     * This call returns RecModuleDetailResponse.
     */
    @o("getmusicrecmoduledetail")
    io.reactivex.o<RecModuleDetailResponse> getMusicRecModuleDetail(@a RequestBody body);


    /**
     * This is kept separate from geth5url and returns GetRechargeH5UrlResponse.
     */
    @o("getrechargeh5url")
    io.reactivex.o<GetRechargeH5UrlResponse> getRechargeH5Url(@a RequestBody body);

    /**
     * The method name says play URL, but the endpoint is getadvvideoinfo and the bean is
     * GetAdvVideoInfoResponse.
     */
    @o("getadvvideoinfo")
    io.reactivex.o<GetAdvVideoInfoResponse> getAdVideoPlayUrl(@a RequestBody body);

    /**
     * 获取落地页首页tab
     * @param body
     * @return
     */
    @o("getnewsfirstpagetab")
    io.reactivex.o<GetNewsFirstPageTabResponse> getNewsFirstPageTab(@a RequestBody body);

    /**
     * 获取用户BafflePage反馈入口信息
     * @param body
     * @return
     */
    @o("getuserfeedbackqrcode")
    io.reactivex.o<FeedbackQRCodeResponse> getFeedBackRechargeQRCode(@a RequestBody body);

    /**
     * 获取微信推送 服务版本信息
     * @param body
     * @return
     */
    @o("getservregstat")
    io.reactivex.o<GetServRegStatResponse> getServRegStat(@a RequestBody body);

    /**
     * 获取微信推送 服务绑定的页面信息
     * @param body
     * @return
     */
    @o("getservbindpageinfo")
    io.reactivex.o<GetServBindPageInfoResponse> getServBindPageInfo(@a RequestBody body);

    /**
     * 获取微信推送 服务订阅状态的二维码
     * @param body
     * @return
     */
    @o("getservbindqrcode")
    io.reactivex.o<GetServBindQrCodeResponse> getServBindQrCode(@a RequestBody body);

    /**
     * 轮询微信推送 服务订阅状态结果
     * @param body
     * @return
     */
    @o("pollservbindqrcode")
    io.reactivex.o<PollServBindQrCodeResponse> pollServBindQrCode(@a RequestBody body);
}
