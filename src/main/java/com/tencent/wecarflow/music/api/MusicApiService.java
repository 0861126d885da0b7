/*
 * Declares the music backend's endpoints as a Retrofit interface, which MusicApiClient turns into
 * a working proxy with Retrofit.create. Every method is a POST to a path resolved against that
 * Retrofit's base URL. It sends the prebuilt RequestBody unchanged and returns an RxJava
 * Observable of the type the Retrofit converter decodes the response into. Callers build the JSON
 * body themselves, so no method here carries per-field annotations, and request shape changes
 * belong in the request beans.
 */
package com.tencent.wecarflow.music.api;

import com.tencent.wecarflow.bean.GetHiFiAlbumsResponse;
import com.tencent.wecarflow.bean.GetHiFiHomepageModuleResponse;
import com.tencent.wecarflow.bean.GetModuleDescriptionResponse;
import com.tencent.wecarflow.bean.GetOrderedSongListResponse;
import com.tencent.wecarflow.bean.GetRecommendHomepageModuleResponse;
import com.tencent.wecarflow.bean.QQMusicPageData;
import com.tencent.wecarflow.bean.QQMusicPageDataV2;
import com.tencent.wecarflow.bean.QQMusicPageSingleData;
import com.tencent.wecarflow.bean.RefreshFunRecommendResponse;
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

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * By default Retrofit parses each method's annotations the first time that method is used. A
 * malformed annotation here therefore shows up as an exception on that first call, not at compile
 * time.
 */
public interface MusicApiService {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it. Retrofit requires that base URL to end in a slash.
     */
    @POST("gethomepagetab")
    Observable<BaseFetchPageTabResponseBean> getHomepageTab(@Body RequestBody requestBody);

    @POST("getmusicfeaturedpage")
    Observable<QQMusicPageData> getMusicFeaturedPage(@Body RequestBody requestBody);

    @POST("getmusichomepagemodule")
    Observable<QQMusicPageDataV2> getMusicHomepageModule(@Body RequestBody requestBody);

    /**
     * Decodes into the same type as gethomepagetab, and the client sends both the same one-field
     * body.
     */
    @POST("getfirstpagev3tab")
    Observable<BaseFetchPageTabResponseBean> getFirstPageV3Tab(@Body RequestBody requestBody);

    @POST("getmusicfeaturedpagemodule")
    Observable<QQMusicPageSingleData> getMusicFeaturedPageModule(@Body RequestBody requestBody);

    @POST("gettoplist")
    Observable<RankListResponseBean> getTopList(@Body RequestBody requestBody);

    @POST("gettoplistgroup")
    Observable<RankSecondaryTabResponseBean> getTopListGroup(@Body RequestBody requestBody);

    @POST("getsceneinfo")
    Observable<SceneRadioListResponse> getSceneInfo(@Body RequestBody requestBody);

    @POST("getscenesonglist")
    Observable<SceneRadioSongsResponse> getSceneSongList(@Body RequestBody requestBody);

    @POST("getserviceinfo")
    Observable<ServiceInfoResponse> getServiceInfo(@Body RequestBody requestBody);

    @POST("getsingerlist")
    Observable<SingerListResponse> getSingerList(@Body RequestBody requestBody);

    @POST("getsingertype")
    Observable<SingerTypeResponse> getSingerType(@Body RequestBody requestBody);

    @POST("getsonglistcategory")
    Observable<GetSongListCateGoryResponse> getSongListCategory(@Body RequestBody requestBody);

    /**
     * Shares GetSongListMetaResponse with getofficialsonglist below, so the same handling code
     * reads both.
     */
    @POST("getsonglistmeta")
    Observable<GetSongListMetaResponse> getSongListMeta(@Body RequestBody requestBody);

    @POST("getsonglistsquare")
    Observable<GetSongListSquareResponse> getSongListSquare(@Body RequestBody requestBody);

    /**
     * This and generateplaylistbyorderedsong both decode into BaseResponseBean.
     */
    @POST("clearorderedsonglist")
    Observable<BaseResponseBean> clearOrderedSongList(@Body RequestBody requestBody);

    @POST("generateplaylistbyorderedsong")
    Observable<BaseResponseBean> generatePlaylistByOrderedSong(@Body RequestBody requestBody);

    @POST("gethifialbums")
    Observable<GetHiFiAlbumsResponse> getHiFiAlbums(
            @Body RequestBody requestBody
    );

    @POST("gethifihomepagemodule")
    Observable<GetHiFiHomepageModuleResponse> getHiFiHomepageModule(
            @Body RequestBody requestBody
    );

    /**
     * Decodes into GetHiFiAlbumsResponse, the same type as gethifialbums, although the client
     * reaches it through getHiFiSongList.
     */
    @POST("gethifisonglist")
    Observable<GetHiFiAlbumsResponse> getHiFiSongList(
            @Body RequestBody requestBody
    );

    @POST("getmoduledescription")
    Observable<GetModuleDescriptionResponse> getModuleDescription(
            @Body RequestBody requestBody
    );

    @POST("getorderedsonglist")
    Observable<GetOrderedSongListResponse> getOrderedSongList(
            @Body RequestBody requestBody
    );

    @POST("getrecommendhomepagemodule")
    Observable<GetRecommendHomepageModuleResponse> getRecommendHomepageModule(
            @Body RequestBody requestBody
    );

    @POST("refreshfunrecommend")
    Observable<RefreshFunRecommendResponse> refreshFunRecommend(
            @Body RequestBody requestBody
    );

    @POST("getmusicradiotab")
    Observable<MusicRadioTabListResponse> getMusicRadioTab(@Body RequestBody requestBody);

    /**
     * MusicApiClient.getMusicRadioTabDetail calls this method, and it decodes into
     * MusicRadioTabDetailResponse.
     */
    @POST("getmusicradiolist")
    Observable<MusicRadioTabDetailResponse> getMusicRadioList(@Body RequestBody requestBody);

    @POST("getsecondary")
    Observable<QQMusicCategoryResponse> getSecondary(@Body RequestBody requestBody);

    /**
     * Its response type differs from getsecondary's, even though both serve secondary category
     * screens in the client.
     */
    @POST("getsecondarytab")
    Observable<QQMusicFeedResponse> getSecondaryTab(@Body RequestBody requestBody);

    @POST("getofficialsonglist")
    Observable<GetSongListMetaResponse> getOfficialSongList(@Body RequestBody requestBody);

}
