package com.tencent.wecarflow.search.hotword;

import com.tencent.wecarflow.response.HotwordResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

public interface HotwordApi {

  /**
   * Posts the JSON body to the relative path "hotsearch" on the base URL of the shared Retrofit
   * instance.
   */
  @o(value = "hotsearch")
  io.reactivex.o<HotwordResponse> fetchHotwords(@retrofit2.v.a RequestBody body);

}
