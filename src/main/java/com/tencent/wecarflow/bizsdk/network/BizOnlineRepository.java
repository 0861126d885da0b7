/*
 * Wraps BizNetworkApi behind one lazily built instance: each public method packs its arguments
 * into a request object, serializes it to JSON with Gson, wraps the text as an application/json
 * body and hands it to the matching endpoint. The Retrofit service and the Gson instance are
 * created once in the private constructor and shared by all calls. No call keeps other state, so
 * the methods may be called in any order. Each result is the Observable from the API, returned
 * unchanged, so threading and error handling are left to subscribers.
 */
package com.tencent.wecarflow.bizsdk.network;

import com.google.gson.Gson;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.GetBindServiceV2Request;
import com.tencent.wecarflow.request.GetRechargeH5UrlRequestBean;
import com.tencent.wecarflow.request.GetServBindPageInfoRequest;
import com.tencent.wecarflow.request.GetServBindQrCodeRequest;
import com.tencent.wecarflow.request.GetServRegStatRequest;
import com.tencent.wecarflow.request.PollServBindQrCodeRequest;
import com.tencent.wecarflow.request.taa.NeedUserIdRequestBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BizOnlineRepository {
    private static final String TAG = "OnlineRepository";
    /**
     * Retrofit proxy built from the shared TaaNetworkProxy client, so every request uses that
     * client's base URL and configuration.
     */
    private final BizNetworkApi mMainApi;
    /**
     * 序列化、反序列化
     */
    private final Gson mGson;

    /**
     * Runs once, when Holder is first initialized; TaaNetworkProxy must be able to supply its
     * Retrofit instance at that moment, otherwise the exception surfaces from the first
     * getInstance call.
     */
    private BizOnlineRepository() {
        mGson = new Gson();
        mMainApi = TaaNetworkProxy.getInstance().getRetrofit()
                .create(BizNetworkApi.class);
    }

    public Observable<FlowBindServiceModeList> getServBindPageInfo(String openId, int needPageInfo, int needAllBindServiceStatus,
                                                             int needModeInfo, int needAllModeTypeStatus, int needRegUrl) {
        // The int flags go into the request object exactly as given; nothing here checks which
        // values the server accepts.
        GetServBindPageInfoRequest restRequest = new GetServBindPageInfoRequest(openId, needPageInfo, needAllBindServiceStatus, needModeInfo, needAllModeTypeStatus, needRegUrl);
        String bodyStr = mGson.toJson(restRequest);
        // The media type has no charset parameter, so OkHttp encodes the JSON string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyStr);
        return mMainApi.getServBindPageInfo(body);
    }

    public Observable<FlowBindServiceList> getBindServiceV2(String openid, List<Integer> modeTypeList) {
        // Gson writes modeTypeList as a JSON array; with default Gson settings a null field is
        // left out of the JSON rather than written as null.
        GetBindServiceV2Request request = new GetBindServiceV2Request(openid, modeTypeList);
        String body = mGson.toJson(request);
        RequestBody bindServiceV2Body = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.getBindServiceV2(bindServiceV2Body);
    }

    public Observable<FlowMusicVipRechargeInfo> getRechargeH5Url(String openid, String productId) {
        GetRechargeH5UrlRequestBean rechargeH5UrlRequestBean = new GetRechargeH5UrlRequestBean(openid, productId);
        String body = mGson.toJson(rechargeH5UrlRequestBean);
        RequestBody getRechargeH5UrlBody = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.getRechargeH5Url(getRechargeH5UrlBody);
    }

    public Observable<FlowBindServiceQrCode> getServBindQrCode(String openId, int serverVersion, int serviceType, int modeType) {
        GetServBindQrCodeRequest getServBindQrCodeRequest = new GetServBindQrCodeRequest(openId, serverVersion, serviceType, modeType);
        String body = mGson.toJson(getServBindQrCodeRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.getServBindQrCode(requestBody);
    }

    public Observable<FlowBindServiceQrCodeStatus> pollServBindQrCode(String openId, int serverVersion, int serviceType, int modeType, String sessionId) {
        // Carries the same openId, version and type arguments as getServBindQrCode plus a
        // sessionId, so each poll names one QR session.
        PollServBindQrCodeRequest pollServBindQrCodeRequest = new PollServBindQrCodeRequest(openId, serverVersion, serviceType, modeType, sessionId);
        String body = mGson.toJson(pollServBindQrCodeRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.pollServBindQrCode(requestBody);
    }

    public Observable<FlowBindServiceRegInfo> getServRegStat(String openId, int serverVersion, int serviceType, String regUrl) {
        GetServRegStatRequest request = new GetServRegStatRequest(openId, serverVersion, serviceType, regUrl);
        String body = mGson.toJson(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.getServRegStat(requestBody);
    }

    public Observable<FlowBindServiceDisplayInfo> getServiceInfo(String openId) {
        // Only the openId is sent, through the generic NeedUserIdRequestBean rather than a
        // dedicated request type.
        NeedUserIdRequestBean needUserIdRequestBean = new NeedUserIdRequestBean(openId);
        String body = mGson.toJson(needUserIdRequestBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        return mMainApi.getServiceInfo(requestBody);
    }

    /**
     * The JVM initializes Holder on the first call only, so the repository is built lazily and
     * exactly once, even when several threads call at the same time.
     */
    public static BizOnlineRepository getInstance() {
        return Holder.sInstance;
    }

    private static class Holder {
        private static final BizOnlineRepository sInstance = new BizOnlineRepository();
    }
}
