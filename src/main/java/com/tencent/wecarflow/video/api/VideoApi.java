package com.tencent.wecarflow.video.api;

import com.tencent.wecarflow.response.GetHotVideoTagsResponse;
import com.tencent.wecarflow.response.GetMvByTagResponse;
import com.tencent.wecarflow.response.GetMvDetailInfoResponse;
import com.tencent.wecarflow.response.GetMvTagsResponse;
import com.tencent.wecarflow.response.GetRelevantVideoResponse;
import com.tencent.wecarflow.response.GetVideoByTagResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageModuleResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.response.GetVideosSecPageResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

/**
 * 视频相关API
 */
public interface VideoApi {

    /**
     * 获取首页video列表
     */
    @o("getvideopagemodule")
    io.reactivex.o<GetVideosFirstPageModuleResponse> getVideoPageModule(@retrofit2.v.a RequestBody requestBody);

    /**
     * 获取热门标签
     */
    @o("gethotvideotags")
    io.reactivex.o<GetHotVideoTagsResponse> getHotVideoTags(@retrofit2.v.a RequestBody requestBody);

    /**
     * 查询标签下的视频
     */
    @o("getvideobytag")
    io.reactivex.o<GetVideoByTagResponse> getVideoByTag(@retrofit2.v.a RequestBody requestBody);

    /**
     * 查询关联视频
     */
    @o("getrelevantvideo")
    io.reactivex.o<GetRelevantVideoResponse> getRelevantVideo(@retrofit2.v.a RequestBody requestBody);

    /**
     * 获取视频频道数据
     */
    @o("getVideosFirstPage")
    io.reactivex.o<GetVideosFirstPageResponse> getVideosFirstPage(@retrofit2.v.a RequestBody requestBody);

    /**
     * 获取视频频道二级页面数据
     */
    @o("getVideosSecondaryPage")
    io.reactivex.o<GetVideosSecPageResponse> getVideosSecondaryPage(@retrofit2.v.a RequestBody requestBody);

    /**
     * 根据标签获取MV
     */
    @o("getMvByTag")
    io.reactivex.o<GetMvByTagResponse> getMvByTag(@retrofit2.v.a RequestBody requestBody);

    /**
     * Path is case-sensitive and mixed case here, unlike the lowercase paths above; keep the exact
     * casing the server expects.
     */
    @o("getMvTag")
    io.reactivex.o<GetMvTagsResponse> getMvTags(@retrofit2.v.a RequestBody requestBody);

    /**
     * 获取MV详情信息
     */
    @o("getMvDetailInfo")
    io.reactivex.o<GetMvDetailInfoResponse> getMvDetailInfo(@retrofit2.v.a RequestBody requestBody);
}
