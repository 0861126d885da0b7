package com.tencent.wecarflow.selfbuilt.api;

import com.tencent.wecarflow.response.LikeSongListResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

/**
 * 自建歌单相关API
 */
@Deprecated
public interface LikeSongListApi {

    /**
     * 获取自建歌单，包含喜欢列表
     */
    @POST("getselfbuiltsonglist")
    io.reactivex.Observable<LikeSongListResponse> getSelfBuiltSongList(@retrofit2.http.Body RequestBody requestBody);


}
