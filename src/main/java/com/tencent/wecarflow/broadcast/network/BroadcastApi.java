package com.tencent.wecarflow.broadcast.network;

import com.tencent.wecarflow.response.GetBroadcastProvinceListResponse;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.v.o;

/**
 * Retrofit endpoints for broadcasts; each posts a JSON body and returns the parsed response as an
 * Observable.
 */
public interface BroadcastApi {

    @o("getbroadcastsprovincelist")
    Observable<GetBroadcastProvinceListResponse> fetchProvinceList(@retrofit2.v.a RequestBody body);

    @o("getbroadcastssecondarypage")
    Observable<GetBroadcastsSecondPageResponse> fetchSecondPage(@retrofit2.v.a RequestBody body);

    @o("getbroadcastsfirstpage")
    Observable<GetBroadcastsFirstPageResponse> fetchFirstPage(@retrofit2.v.a RequestBody body);
}
