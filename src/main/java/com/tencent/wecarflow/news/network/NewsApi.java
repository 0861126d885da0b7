/*
 * Retrofit endpoint declarations for news categories and paged feed items; each posts a prebuilt
 * JSON body and returns an RxJava Observable of the parsed response.
 */
package com.tencent.wecarflow.news.network;

import com.tencent.wecarflow.response.NewsCategoryResponse;
import com.tencent.wecarflow.response.NewsFeedResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewsApi {
    @POST("getsecondary")
    Observable<NewsCategoryResponse> getSecondary(@Body RequestBody info);

    @POST("getsecondarytab")
    Observable<NewsFeedResponse> getSecondaryTab(@Body RequestBody info);
}
