/*
 * Retrofit endpoint that POSTs the given body to the relative path hotsearch and emits the parsed
 * HotwordResponse.
 */
package com.tencent.wecarflow.search.hotword;

import com.tencent.wecarflow.response.HotwordResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface HotwordApi {

  @POST(value = "hotsearch")
  io.reactivex.Observable<HotwordResponse> fetchHotwords(@retrofit2.http.Body RequestBody body);

}
