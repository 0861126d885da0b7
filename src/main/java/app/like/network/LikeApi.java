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

import retrofit2.v.o;

/**
 * Each method posts a JSON body to the named relative path and returns an Observable of the parsed
 * response; paths resolve against the base URL of the shared Retrofit instance.
 */
public interface LikeApi {
    // 点书签， 删除书签
    @o("opermybookshelf")
    io.reactivex.o<BaseResponseBean> addMyBookshelf(@retrofit2.v.a RequestBody body);

    /**
     * Shares the "opermybookshelf" path with addMyBookshelf, so add versus remove is decided only
     * by the body's contents, not by the endpoint.
     */
    @o("opermybookshelf")
    io.reactivex.o<BaseResponseBean> removeMyBookshelf(@retrofit2.v.a RequestBody body);

    /**
     * Returns the first-version tab layout; getFavoritePageTabV2 takes paging and ordering fields
     * in its body.
     */
    @o("getfavoritepagetab")
    io.reactivex.o<BaseFetchPageTabResponseBean> getFavoritePageTab(@retrofit2.v.a RequestBody body);

    @o("getfavoritepagetabv2")
    io.reactivex.o<BaseFetchPageTabV2LikeResponseBean> getFavoritePageTabV2(@retrofit2.v.a RequestBody body);

    /**
     * Lists the user's saved song lists; the body carries order, start and page size.
     */
    @o("getmysonglist")
    io.reactivex.o<LikeSongListResponse> getMySongList(@retrofit2.v.a RequestBody body);

    // 删除用户喜欢的单个歌单
    @o("opermysonglist")
    io.reactivex.o<BaseResponseBean> removeMySongList(@retrofit2.v.a RequestBody body);

    // 收藏喜欢的单个歌单
    @o("opermysonglist")
    io.reactivex.o<BaseResponseBean> addMySongList(@retrofit2.v.a RequestBody body);

    /**
     * Fetches song lists that belong to the user, as opposed to ones they saved from elsewhere.
     */
    @o("getsonglistself")
    io.reactivex.o<WxSongListResponseBean> getSongListSelf(@retrofit2.v.a RequestBody body);

    // 将歌曲添加到歌单或从歌单中删除
    @o("opersongofsonglist")
    io.reactivex.o<BaseResponseBean> operateSongOfSongList(@retrofit2.v.a RequestBody body);

    // 获取用户喜欢的歌单详情
    @o("getsonglistdetail")
    io.reactivex.o<LikeSongResponse> getILikeList(@retrofit2.v.a RequestBody body);

    /**
     * The get* list endpoints below take the same order/start/pageSize body shape.
     */
    @o("getmybookshelf")
    io.reactivex.o<LikeBookResponse> getMyBookshelf(@retrofit2.v.a RequestBody body);

    /**
     * Add and remove share one path; the body alone picks the operation.
     */
    @o("opermybroadcastlist")
    io.reactivex.o<BaseResponseBean> addMyBroadcastList(@retrofit2.v.a RequestBody body);

    /**
     * Same path as addMyBroadcastList; only the body differs.
     */
    @o("opermybroadcastlist")
    io.reactivex.o<BaseResponseBean> removeMyBroadcastList(@retrofit2.v.a RequestBody body);

    /**
     * Paged list of the user's saved broadcasts.
     */
    @o("getmybroadcastlist")
    io.reactivex.o<LikeBroadcastResponse> getMyBroadcastList(@retrofit2.v.a RequestBody body);

    // radio
    @o("opermyradiolist")
    io.reactivex.o<BaseResponseBean> addMyRadioList(@retrofit2.v.a RequestBody body);

    /**
     * Same path as addMyRadioList; only the body differs.
     */
    @o("opermyradiolist")
    io.reactivex.o<BaseResponseBean> removeMyRadioList(@retrofit2.v.a RequestBody body);

    /**
     * Paged list of the user's saved radio stations.
     */
    @o("getmyradiolist")
    io.reactivex.o<LikeRadioResponse> getMyRadioList(@retrofit2.v.a RequestBody body);
}
