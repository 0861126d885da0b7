package com.tencent.wecarflow.l2.api;

import com.tencent.wecarflow.response.RadioCategoryResponse;
import com.tencent.wecarflow.response.RadioFeedResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

/**
 * 电台的网络retrofit类
 */

public interface RadioService {
    /**
     * POST to the relative path getsecondary, resolved against the base URL of the shared
     * Retrofit.
     */
    @o("getsecondary")
    io.reactivex.o<RadioCategoryResponse> getCategories(@retrofit2.v.a RequestBody request);

    /**
     * POST to getsecondarytab, which returns one page of radio feed items.
     */
    @o("getsecondarytab")
    io.reactivex.o<RadioFeedResponse> getFeed(@retrofit2.v.a RequestBody request);
}
