/*
 * Retrofit endpoint that posts a prebuilt request body to the relative path getlyric and emits the
 * parsed LyricResponse.
 */
package com.tencent.wecarflow.lyric;

import com.tencent.wecarflow.response.LyricResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LyricService {
  @POST("getlyric")
  Observable<LyricResponse> fetchLyric(@Body() RequestBody lyricRequest);
}
