/*
 * Retrofit interface that streams a file body from an absolute URL, sending the caller's string as
 * the RANGE header so only part of the file can be requested.
 */
package com.tencent.taes.cloudres.download.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
