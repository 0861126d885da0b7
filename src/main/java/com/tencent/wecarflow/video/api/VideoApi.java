/*
 * Declares the video and MV endpoints as a Retrofit interface. Each method POSTs a caller-built
 * RequestBody to a path relative to the Retrofit base URL and returns the parsed response as an
 * RxJava Observable. The whole request always travels as the body, so no parameters appear in the
 * URL. Paths are used exactly as written and mix lowercase with camelCase, so they must match the
 * server's spelling, including character case. VideoRepository builds the JSON bodies and calls
 * these methods.
 */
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

import retrofit2.http.POST;

/**
 * 视频相关API
 */
public interface VideoApi {

    /**
     * 获取首页video列表
     */
    @POST("getvideopagemodule")
    io.reactivex.Observable<GetVideosFirstPageModuleResponse> getVideoPageModule(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 获取热门标签
     */
    @POST("gethotvideotags")
    io.reactivex.Observable<GetHotVideoTagsResponse> getHotVideoTags(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 查询标签下的视频
     */
    @POST("getvideobytag")
    io.reactivex.Observable<GetVideoByTagResponse> getVideoByTag(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 查询关联视频
     */
    @POST("getrelevantvideo")
    io.reactivex.Observable<GetRelevantVideoResponse> getRelevantVideo(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 获取视频频道数据
     */
    @POST("getVideosFirstPage")
    io.reactivex.Observable<GetVideosFirstPageResponse> getVideosFirstPage(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 获取视频频道二级页面数据
     */
    @POST("getVideosSecondaryPage")
    io.reactivex.Observable<GetVideosSecPageResponse> getVideosSecondaryPage(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 根据标签获取MV
     */
    @POST("getMvByTag")
    io.reactivex.Observable<GetMvByTagResponse> getMvByTag(@retrofit2.http.Body RequestBody requestBody);

    /**
     * The path is the singular getMvTag while the method is named getMvTags; the declared response
     * type controls how the reply is parsed.
     */
    @POST("getMvTag")
    io.reactivex.Observable<GetMvTagsResponse> getMvTags(@retrofit2.http.Body RequestBody requestBody);

    /**
     * 获取MV详情信息
     */
    @POST("getMvDetailInfo")
    io.reactivex.Observable<GetMvDetailInfoResponse> getMvDetailInfo(@retrofit2.http.Body RequestBody requestBody);
}
