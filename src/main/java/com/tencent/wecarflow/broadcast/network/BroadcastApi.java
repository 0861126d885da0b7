/*
 * Retrofit interface for three broadcast endpoints. Each method posts a caller-built JSON
 * RequestBody to its relative path on the Retrofit instance's base URL and returns an Observable
 * of the typed response.
 */
package com.tencent.wecarflow.broadcast.network;

import com.tencent.wecarflow.response.GetBroadcastProvinceListResponse;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface BroadcastApi {

    @POST("getbroadcastsprovincelist")
    Observable<GetBroadcastProvinceListResponse> fetchProvinceList(@retrofit2.http.Body RequestBody body);

    @POST("getbroadcastssecondarypage")
    Observable<GetBroadcastsSecondPageResponse> fetchSecondPage(@retrofit2.http.Body RequestBody body);

    @POST("getbroadcastsfirstpage")
    Observable<GetBroadcastsFirstPageResponse> fetchFirstPage(@retrofit2.http.Body RequestBody body);
}
