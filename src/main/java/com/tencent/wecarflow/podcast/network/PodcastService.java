/*
 * Declares the podcast endpoints as a Retrofit interface; PodcastRequester gets its implementation
 * from the shared Retrofit. Every method is a POST whose body is a prebuilt RequestBody sent as
 * is. Each one returns an RxJava Observable of its response type, parsed by whatever converter
 * that Retrofit is configured with.
 */
package com.tencent.wecarflow.podcast.network;

import com.tencent.wecarflow.response.GetMorePodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookListByTagResponse;
import com.tencent.wecarflow.response.GetPodcastBookTagResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastFirstPageResponse;
import com.tencent.wecarflow.response.GetPodcastHomePageModuleResponse;
import com.tencent.wecarflow.response.GetPodcastRadioTagResponse;
import com.tencent.wecarflow.response.GetPodcastTagsResponse;
import com.tencent.wecarflow.response.GetRadioAlbumByTagResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface PodcastService {
  /**
   * A path with no leading slash is resolved relative to the base URL, so it keeps any path prefix
   * the base URL carries; the same applies to every endpoint here except the book list one.
   */
  @POST("getpodcasttags")
  io.reactivex.Observable<GetPodcastTagsResponse> fetchPodcastTags(@retrofit2.http.Body RequestBody requestBody);

  @POST("getpodcastbooktag")
  io.reactivex.Observable<GetPodcastBookTagResponse> fetchPodcastBookTag(@retrofit2.http.Body RequestBody requestBody);

  @POST("getpodcastradiotag")
  io.reactivex.Observable<GetPodcastRadioTagResponse> fetchPodcastRadioTag(@retrofit2.http.Body RequestBody requestBody);

  /**
   * The leading slash makes Retrofit resolve this path against the host root, so any path in the
   * base URL is dropped, unlike the other endpoints in this interface.
   */
  @POST("/contentsvc/getbooklistbytag")
  io.reactivex.Observable<GetPodcastBookListByTagResponse> fetchBookListByTagRemote(@retrofit2.http.Body RequestBody requestBody);

  @POST("getmorepodcastradiotag")
  io.reactivex.Observable<GetMorePodcastRadioTagResponse> fetchMoreRadioTagRemote(@retrofit2.http.Body RequestBody requestBody);

  @POST("getradioalbumbytag")
  io.reactivex.Observable<GetRadioAlbumByTagResponse> fetchRadioAlbumByTagRemote(@retrofit2.http.Body RequestBody requestBody);

  @POST("getpodcastfirstpage")
  io.reactivex.Observable<GetPodcastFirstPageResponse> fetchFirstPageRemote(@retrofit2.http.Body RequestBody requestBody);

  @POST("getpodcasthomepagemodule")
  io.reactivex.Observable<GetPodcastHomePageModuleResponse> fetchHomePageModuleRemote(@retrofit2.http.Body RequestBody requestBody);

  @POST("getpodcastfirstpagemodule")
  io.reactivex.Observable<GetPodcastFirstPageModuleResponse> fetchFirstPageModuleRemote(@retrofit2.http.Body RequestBody requestBody);
}
