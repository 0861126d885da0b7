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

import retrofit2.v.o;

/**
 * Retrofit endpoints, each a POST taking the JSON body as the request body and returning an RxJava
 * observable.
 */
public interface PodcastService {
  /**
   * Relative paths without a leading slash resolve against the base URL path of the shared
   * Retrofit instance.
   */
  @o("getpodcasttags")
  io.reactivex.o<GetPodcastTagsResponse> fetchPodcastTags(@retrofit2.v.a RequestBody requestBody);

  @o("getpodcastbooktag")
  io.reactivex.o<GetPodcastBookTagResponse> fetchPodcastBookTag(@retrofit2.v.a RequestBody requestBody);

  @o("getpodcastradiotag")
  io.reactivex.o<GetPodcastRadioTagResponse> fetchPodcastRadioTag(@retrofit2.v.a RequestBody requestBody);

  /**
   * The leading slash makes this path resolve from the host root, dropping any path segment in the
   * base URL, unlike the other endpoints.
   */
  @o("/contentsvc/getbooklistbytag")
  io.reactivex.o<GetPodcastBookListByTagResponse> fetchBookListByTagRemote(@retrofit2.v.a RequestBody requestBody);

  @o("getmorepodcastradiotag")
  io.reactivex.o<GetMorePodcastRadioTagResponse> fetchMoreRadioTagRemote(@retrofit2.v.a RequestBody requestBody);

  @o("getradioalbumbytag")
  io.reactivex.o<GetRadioAlbumByTagResponse> fetchRadioAlbumByTagRemote(@retrofit2.v.a RequestBody requestBody);

  @o("getpodcastfirstpage")
  io.reactivex.o<GetPodcastFirstPageResponse> fetchFirstPageRemote(@retrofit2.v.a RequestBody requestBody);

  /**
   * The home page module and first page module endpoints take the same request type but return
   * different responses.
   */
  @o("getpodcasthomepagemodule")
  io.reactivex.o<GetPodcastHomePageModuleResponse> fetchHomePageModuleRemote(@retrofit2.v.a RequestBody requestBody);

  @o("getpodcastfirstpagemodule")
  io.reactivex.o<GetPodcastFirstPageModuleResponse> fetchFirstPageModuleRemote(@retrofit2.v.a RequestBody requestBody);
}
