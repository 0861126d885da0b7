/*
 * Retrofit interface with two POST endpoints resolved against the shared Retrofit base URL; each
 * takes a prebuilt JSON body and returns an RxJava Observable of the parsed response.
 */
package com.tencent.wecarflow.book.network;

import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.BookFeedResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface BookApi {
    @POST("getsecondarytab")
    io.reactivex.Observable<BookFeedResponse> getSecondaryTab(@retrofit2.http.Body RequestBody requestBody);

    @POST("getsecondary")
    io.reactivex.Observable<BookCategoryResponse> getSecondary(@retrofit2.http.Body RequestBody requestBody);
}
