/*
 * Declares the Retrofit POST endpoints for the user's favorites: bookshelf, song lists, songs
 * inside a list, broadcasts and radio. Every method takes a ready-made RequestBody and returns an
 * RxJava Observable of the parsed response bean, so building the JSON is left to the caller. Paths
 * are relative and resolve against the base URL of whichever Retrofit instance creates the
 * interface. Each add/remove pair shares one path, so the server can only tell the two apart by
 * the body.
 */
package app.like.network;

import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.LikeBookResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponse;
import com.tencent.wecarflow.response.LikeRadioResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LikeSongResponse;
import com.tencent.wecarflow.response.WxSongListResponseBean;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface LikeApi {
    // 点书签， 删除书签
    @POST("opermybookshelf")
    io.reactivex.Observable<BaseResponseBean> addMyBookshelf(@retrofit2.http.Body RequestBody body);

    /**
     * Same path as addMyBookshelf; only the body sent by the caller makes this a removal.
     */
    @POST("opermybookshelf")
    io.reactivex.Observable<BaseResponseBean> removeMyBookshelf(@retrofit2.http.Body RequestBody body);

    @POST("getfavoritepagetab")
    io.reactivex.Observable<BaseFetchPageTabResponseBean> getFavoritePageTab(@retrofit2.http.Body RequestBody body);

    /**
     * Same body style as getFavoritePageTab but a separate path, and the response is parsed into
     * the V2 bean instead.
     */
    @POST("getfavoritepagetabv2")
    io.reactivex.Observable<BaseFetchPageTabV2LikeResponseBean> getFavoritePageTabV2(@retrofit2.http.Body RequestBody body);

    /**
     * Paged read; the manager sends order, start and pageSize in the body.
     */
    @POST("getmysonglist")
    io.reactivex.Observable<LikeSongListResponse> getMySongList(@retrofit2.http.Body RequestBody body);

    // 删除用户喜欢的单个歌单
    @POST("opermysonglist")
    io.reactivex.Observable<BaseResponseBean> removeMySongList(@retrofit2.http.Body RequestBody body);

    // 收藏喜欢的单个歌单
    @POST("opermysonglist")
    io.reactivex.Observable<BaseResponseBean> addMySongList(@retrofit2.http.Body RequestBody body);

    /**
     * Body carries order and orderBy only, with no paging fields.
     */
    @POST("getsonglistself")
    io.reactivex.Observable<WxSongListResponseBean> getSongListSelf(@retrofit2.http.Body RequestBody body);

    // 将歌曲添加到歌单或从歌单中删除
    @POST("opersongofsonglist")
    io.reactivex.Observable<BaseResponseBean> operateSongOfSongList(@retrofit2.http.Body RequestBody body);

    // 获取用户喜欢的歌单详情
    @POST("getsonglistdetail")
    io.reactivex.Observable<LikeSongResponse> getILikeList(@retrofit2.http.Body RequestBody body);

    /**
     * Fed the same order, start and pageSize body as getMySongList, only the path and response
     * type differ.
     */
    @POST("getmybookshelf")
    io.reactivex.Observable<LikeBookResponse> getMyBookshelf(@retrofit2.http.Body RequestBody body);

    /**
     * Shares its path with removeMyBroadcastList below.
     */
    @POST("opermybroadcastlist")
    io.reactivex.Observable<BaseResponseBean> addMyBroadcastList(@retrofit2.http.Body RequestBody body);

    @POST("opermybroadcastlist")
    io.reactivex.Observable<BaseResponseBean> removeMyBroadcastList(@retrofit2.http.Body RequestBody body);

    /**
     * Paged the same way as getMyBookshelf.
     */
    @POST("getmybroadcastlist")
    io.reactivex.Observable<LikeBroadcastResponse> getMyBroadcastList(@retrofit2.http.Body RequestBody body);

    // radio
    @POST("opermyradiolist")
    io.reactivex.Observable<BaseResponseBean> addMyRadioList(@retrofit2.http.Body RequestBody body);

    /**
     * Shares its path with addMyRadioList, so the body alone decides the operation.
     */
    @POST("opermyradiolist")
    io.reactivex.Observable<BaseResponseBean> removeMyRadioList(@retrofit2.http.Body RequestBody body);

    @POST("getmyradiolist")
    io.reactivex.Observable<LikeRadioResponse> getMyRadioList(@retrofit2.http.Body RequestBody body);
}
