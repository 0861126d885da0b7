/*
 * Declares the two Retrofit POST calls; each takes a prebuilt request body and emits the parsed
 * response, with paths resolved against the Retrofit instance's base URL.
 */
package com.tencent.wecarflow.l2.api;

import com.tencent.wecarflow.response.RadioCategoryResponse;
import com.tencent.wecarflow.response.RadioFeedResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

/**
 * 电台的网络retrofit类
 */

public interface RadioService {
    @POST("getsecondary")
    io.reactivex.Observable<RadioCategoryResponse> getCategories(@retrofit2.http.Body RequestBody request);

    @POST("getsecondarytab")
    io.reactivex.Observable<RadioFeedResponse> getFeed(@retrofit2.http.Body RequestBody request);
}
