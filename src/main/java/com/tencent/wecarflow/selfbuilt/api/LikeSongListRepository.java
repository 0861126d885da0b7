/*
 * Lazily creates one Retrofit proxy for LikeSongListApi, then turns a user id and paging values
 * into a JSON POST for the self-built song list.
 */
package com.tencent.wecarflow.selfbuilt.api;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.LikeSongListRequest;
import com.tencent.wecarflow.response.LikeSongListResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 自建歌单
 * 包含喜欢列表
 */
@Deprecated
public class LikeSongListRepository {

    /**
     * Built once in the private constructor from TaaNetworkProxy's shared Retrofit, so its base
     * URL and settings are those of that instance.
     */
    private final LikeSongListApi api;

    private final Gson gson = new Gson();

    /**
     * The holder class loads on the first call, so the proxy is built then, once, and the class
     * loader makes that thread-safe.
     */
    public static LikeSongListRepository getInstance() {
        return LikeSongListRepository.InstanceHolder.instance;
    }


    public io.reactivex.Observable<LikeSongListResponse> getLikeSongList(
            String userId, int pageIndex, int pageSize) {
        LikeSongListRequest likeSongListRequest = new LikeSongListRequest(userId, pageIndex, pageSize);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(likeSongListRequest));
        return api.getSelfBuiltSongList(body);
    }


    private LikeSongListRepository() {
        api = TaaNetworkProxy.getInstance().getRetrofit().create(LikeSongListApi.class);
    }

    private static class InstanceHolder {
        private static final LikeSongListRepository instance = new LikeSongListRepository();
    }
}
