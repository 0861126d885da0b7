package com.tencent.wecarflow.book.network;

import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.BookFeedResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

/**
 * Retrofit service. Both endpoints take a JSON POST body and return an Rx observable.
 */
public interface BookApi {
    @o("getsecondarytab")
    io.reactivex.o<BookFeedResponse> getSecondaryTab(@retrofit2.v.a RequestBody requestBody);

    @o("getsecondary")
    io.reactivex.o<BookCategoryResponse> getSecondary(@retrofit2.v.a RequestBody requestBody);
}
