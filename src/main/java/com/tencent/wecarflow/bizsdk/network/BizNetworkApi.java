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

import retrofit2.v.a;
import retrofit2.v.o;

/**
 * Kept by name because the instance is built by reflection from this interface in
 * BizOnlineRepository; renaming or stripping it breaks that lookup.
 */
@Keep
public interface BizNetworkApi {

    /**
     * Each path is resolved against the base URL of the shared Retrofit from TaaNetworkProxy, so
     * it must stay relative and match the server name exactly.
     */
    @o("getservbindpageinfo")
    io.reactivex.o<FlowBindServiceModeList> getServBindPageInfo(@a RequestBody body);

    @o("getbindservicev2")
    io.reactivex.o<FlowBindServiceList> getBindServiceV2(@a RequestBody body);

    @o("getrechargeh5url")
    io.reactivex.o<FlowMusicVipRechargeInfo> getRechargeH5Url(@a RequestBody body);

    @o("getservbindqrcode")
    io.reactivex.o<FlowBindServiceQrCode> getServBindQrCode(@a RequestBody body);

    @o("pollservbindqrcode")
    io.reactivex.o<FlowBindServiceQrCodeStatus> pollServBindQrCode(@a RequestBody body);

    @o("getservregstat")
    io.reactivex.o<FlowBindServiceRegInfo> getServRegStat(@a RequestBody body);

    @o("getserviceinfo")
    io.reactivex.o<FlowBindServiceDisplayInfo> getServiceInfo(@a RequestBody body);
}
