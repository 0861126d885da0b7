/*
 * Fetches lyrics from the backend: requestLyric wraps id and type in a LyricRequestBean,
 * serializes it with Gson into a JSON request body and passes it to the Retrofit-made
 * LyricService. That service is built once, from TaaNetworkProxy's shared Retrofit instance, when
 * the singleton is first used.
 */
package com.tencent.wecarflow.lyric;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.LyricRequestBean;
import com.tencent.wecarflow.response.LyricResponse;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LyricRepository {

  private final Gson gson = new Gson();
  private final LyricService lyricService;

  public static LyricRepository getInstance() {
    return SingletonHolder.instance;
  }

  public Observable<LyricResponse> requestLyric(String id, String type) {
    LyricRequestBean lyricRequestBean = new LyricRequestBean(id, type);
    // The content type is fixed to application/json to match the Gson output.
    RequestBody lyricRequestBody = RequestBody.create(MediaType.parse("application/json"),
            gson.toJson(lyricRequestBean));
    return lyricService.fetchLyric(lyricRequestBody);
  }

  private LyricRepository() {
    this.lyricService = TaaNetworkProxy.getInstance().getRetrofit().create(LyricService.class);
  }

  private static class SingletonHolder {

    private static final LyricRepository instance = new LyricRepository();
  }
}
