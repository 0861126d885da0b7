/*
 * Retrofit service that POSTs a prepared body to getmusicrechargeqrcode and emits the
 * RechargeQRCodeResponse as an RxJava Observable.
 */
package com.tencent.wecarflow.musicvip.recharge;

import com.tencent.wecarflow.response.RechargeQRCodeResponse;

import okhttp3.RequestBody;

import retrofit2.http.POST;

public interface MusicRechargeApi {

    @POST("getmusicrechargeqrcode")
    io.reactivex.Observable<RechargeQRCodeResponse> requestRechargeQrCode(@retrofit2.http.Body RequestBody requestBody);
}
