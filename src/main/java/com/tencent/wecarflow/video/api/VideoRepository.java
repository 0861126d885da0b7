/*
 * Wraps VideoApi so callers pass typed request objects instead of raw bodies. Each of the nine
 * public methods serializes its request to JSON with one shared Gson, wraps the result as an
 * application/json RequestBody, and returns the matching endpoint's Observable unchanged. No
 * scheduling, error handling or caching is added, so callers choose threads and handle failures
 * themselves. One instance is created lazily through a holder class, and its constructor builds
 * the Retrofit proxy once.
 */
package com.tencent.wecarflow.video.api;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.GetHotVideoTagsRequest;
import com.tencent.wecarflow.request.GetMvByTagRequest;
import com.tencent.wecarflow.request.GetMvDetailInfoRequest;
import com.tencent.wecarflow.request.GetMvTagsRequest;
import com.tencent.wecarflow.request.GetRelevantVideoRequest;
import com.tencent.wecarflow.request.GetVideoByTagRequest;
import com.tencent.wecarflow.request.GetVideosFirstPageModuleRequest;
import com.tencent.wecarflow.request.GetVideosFirstPageRequest;
import com.tencent.wecarflow.request.GetVideosSecPageRequest;
import com.tencent.wecarflow.response.GetHotVideoTagsResponse;
import com.tencent.wecarflow.response.GetMvByTagResponse;
import com.tencent.wecarflow.response.GetMvDetailInfoResponse;
import com.tencent.wecarflow.response.GetMvTagsResponse;
import com.tencent.wecarflow.response.GetRelevantVideoResponse;
import com.tencent.wecarflow.response.GetVideoByTagResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageModuleResponse;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.response.GetVideosSecPageResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 视频相关接口
 */
public class VideoRepository {

    /**
     * Retrofit proxy for VideoApi, shared by every method; its base URL and client come from
     * TaaNetworkProxy's Retrofit.
     */
    private final VideoApi api;

    /**
     * One Gson is reused for all serialization; by default each request class's field names become
     * the JSON keys.
     */
    private final Gson gson = new Gson();

    /**
     * Returns the same instance on every call; the first call runs the constructor.
     */
    public static VideoRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The request object is serialized as it is; a null request becomes the JSON text null instead
     * of failing here.
     */
    public io.reactivex.Observable<GetHotVideoTagsResponse> getHotVideoTags(GetHotVideoTagsRequest hotVideoTagsRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(hotVideoTagsRequest));
        return api.getHotVideoTags(body);
    }

    /**
     * Same pattern as the other methods: the body comes from the request object, and the call goes
     * to the getMvByTag endpoint.
     */
    public io.reactivex.Observable<GetMvByTagResponse> getMvByTag(GetMvByTagRequest getMvByTagRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getMvByTagRequest));
        return api.getMvByTag(body);
    }

    public io.reactivex.Observable<GetMvDetailInfoResponse> getMvDetailInfo(GetMvDetailInfoRequest getMvDetailInfoRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getMvDetailInfoRequest));
        return api.getMvDetailInfo(body);
    }

    /**
     * Posts to the singular getMvTag path through VideoApi.getMvTags.
     */
    public io.reactivex.Observable<GetMvTagsResponse> getMvTags(GetMvTagsRequest getMvTagsRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getMvTagsRequest));
        return api.getMvTags(body);
    }

    public io.reactivex.Observable<GetRelevantVideoResponse> getRelevantVideo(GetRelevantVideoRequest getRelevantVideoRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getRelevantVideoRequest));
        return api.getRelevantVideo(body);
    }

    /**
     * Goes to the lowercase getvideobytag path; that is a different endpoint from getMvByTag, even
     * though both look things up by tag.
     */
    public io.reactivex.Observable<GetVideoByTagResponse> getVideoByTag(GetVideoByTagRequest getVideoByTagRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getVideoByTagRequest));
        return api.getVideoByTag(body);
    }

    public io.reactivex.Observable<GetVideosFirstPageResponse> getVideosFirstPage(GetVideosFirstPageRequest getVideosFirstPageRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getVideosFirstPageRequest));
        return api.getVideosFirstPage(body);
    }

    /**
     * Despite its name, this posts to getvideopagemodule via api.getVideoPageModule, not to
     * getVideosFirstPage, so the two first-page methods reach different endpoints.
     */
    public io.reactivex.Observable<GetVideosFirstPageModuleResponse> getVideosFirstPageModule(GetVideosFirstPageModuleRequest getVideosFirstPageModuleRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getVideosFirstPageModuleRequest));
        return api.getVideoPageModule(body);
    }

    public io.reactivex.Observable<GetVideosSecPageResponse> getVideosSecondaryPage(GetVideosSecPageRequest getVideosSecPageRequest) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                gson.toJson(getVideosSecPageRequest));
        return api.getVideosSecondaryPage(body);
    }

    /**
     * Private so the holder is the only creator. An exception thrown here surfaces from the first
     * getInstance call as an ExceptionInInitializerError, and the holder's initialisation is not
     * retried.
     */
    private VideoRepository() {
        api = TaaNetworkProxy.getInstance().getRetrofit().create(VideoApi.class);
    }

    /**
     * Loading this nested class on the first getInstance call makes creation lazy and thread-safe
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final VideoRepository instance = new VideoRepository();
    }
}
