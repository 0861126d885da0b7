package com.tencent.wecarflow.recommend.api;

import com.tencent.wecarflow.response.FindRecommendResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

/**
 * Both methods post a JSON body to the same getfirstpage endpoint. Only the body fields set by the
 * caller differ.
 */
public interface RecommendApi {

    @o("getfirstpage")
    io.reactivex.o<FindRecommendResponse> firstPage(@retrofit2.v.a RequestBody requestBody);

    @o("getfirstpage")
    io.reactivex.o<FindRecommendResponse> firstPageWithOffset(@retrofit2.v.a RequestBody requestBody);
}
