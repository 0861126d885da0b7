/*
 * Declares the Retrofit endpoints for service binding, QR-code binding and polling, registration
 * status, service display info and the recharge page URL. Each method posts a caller-built JSON
 * body to a relative path and returns an RxJava Observable of the parsed response bean;
 * BizOnlineRepository builds those bodies and is the only caller here.
 */
package com.tencent.wecarflow.bizsdk.network;

import androidx.annotation.Keep;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Keep stops shrinking tools from removing or renaming this interface, which Retrofit reads by
 * reflection to build its proxy.
 */
@Keep
public interface BizNetworkApi {

    @POST("getservbindpageinfo")
    io.reactivex.Observable<FlowBindServiceModeList> getServBindPageInfo(@Body RequestBody body);

    @POST("getbindservicev2")
    io.reactivex.Observable<FlowBindServiceList> getBindServiceV2(@Body RequestBody body);

    @POST("getrechargeh5url")
    io.reactivex.Observable<FlowMusicVipRechargeInfo> getRechargeH5Url(@Body RequestBody body);

    @POST("getservbindqrcode")
    io.reactivex.Observable<FlowBindServiceQrCode> getServBindQrCode(@Body RequestBody body);

    @POST("pollservbindqrcode")
    io.reactivex.Observable<FlowBindServiceQrCodeStatus> pollServBindQrCode(@Body RequestBody body);

    @POST("getservregstat")
    io.reactivex.Observable<FlowBindServiceRegInfo> getServRegStat(@Body RequestBody body);

    @POST("getserviceinfo")
    io.reactivex.Observable<FlowBindServiceDisplayInfo> getServiceInfo(@Body RequestBody body);
}
