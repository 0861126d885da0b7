package com.tencent.wecarflow.musicvip.recharge;

import com.tencent.wecarflow.response.RechargeQRCodeResponse;

import okhttp3.RequestBody;

import retrofit2.v.o;

public interface MusicRechargeApi {

    /**
     * Posts the request body to the relative path "getmusicrechargeqrcode" on the Retrofit base
     * URL and emits one RechargeQRCodeResponse.
     */
    @o("getmusicrechargeqrcode")
    io.reactivex.o<RechargeQRCodeResponse> requestRechargeQrCode(@retrofit2.v.a RequestBody requestBody);
}
