/*
 * Lazily created singleton that asks the server for a music recharge QR code. It wraps a user id
 * in MusicVipRequestBean and turns it into a JSON body with Gson. It then hands that body to a
 * MusicRechargeApi built from TaaNetworkProxy's shared Retrofit instance.
 */
package com.tencent.wecarflow.musicvip.recharge;

import com.google.gson.Gson;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.MusicVipRequestBean;
import com.tencent.wecarflow.response.RechargeQRCodeResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @description 开通vip数据层
 */
public class OnlineMusicVipRepository{

    private final MusicRechargeApi api;
    private final Gson gson;

    public static OnlineMusicVipRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM creates instance on the first getInstance call, and class initialization runs only
     * once even across threads.
     */
    private static class InstanceHolder {
        private static final OnlineMusicVipRepository instance = new OnlineMusicVipRepository();
    }

    private OnlineMusicVipRepository() {
        gson = new Gson();
        api = TaaNetworkProxy.getInstance().getRetrofit().create(MusicRechargeApi.class);
    }

    /**
     * Logs the user id, then returns the API's Observable without subscribing to it.
     */
    public Observable<RechargeQRCodeResponse> getMusicRechargeQrCode(String userId) {
        MusicVipRequestBean requestBean = new MusicVipRequestBean(userId);

        LogUtils.info("OnlineMusicVipRepository" , "getMusicRechargeQRCode userId: " + userId);

        // Sends the Gson form of the request bean with the application/json media type.
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json"),
                        gson.toJson(requestBean));
        return api.requestRechargeQrCode(body);
    }
}
