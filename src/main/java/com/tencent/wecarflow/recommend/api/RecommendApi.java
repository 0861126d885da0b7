/*
 * Retrofit interface for the recommendation home feed. Both methods POST a caller-built request
 * body to the same getfirstpage path and emit the parsed FindRecommendResponse.
 */
package com.tencent.wecarflow.recommend.api;

import com.tencent.wecarflow.response.FindRecommendResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface RecommendApi {

    @POST("getfirstpage")
    io.reactivex.Observable<FindRecommendResponse> firstPage(@retrofit2.http.Body RequestBody requestBody);

    @POST("getfirstpage")
    io.reactivex.Observable<FindRecommendResponse> firstPageWithOffset(@retrofit2.http.Body RequestBody requestBody);
}
