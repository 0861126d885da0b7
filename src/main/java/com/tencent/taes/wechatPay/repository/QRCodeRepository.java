/*
 * Fetches the WeChat Pay QR code data for the order taken from the dialog parameters. fetchQrCode
 * returns a cold Observable with no schedulers set, so the request runs only when subscribed and
 * on the subscriber's threads. A non-OK answer arrives as a WeChatPayException from
 * ResponseUnwrapper.
 */
package com.tencent.taes.wechatPay.repository;

import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.remote.api.account.bean.TaesDialogExtraParam;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.bean.WeChatPayQRCodeBean;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.network.RetrofitFactory;
import com.tencent.taes.wechatPay.WeChatPayApi;

import io.reactivex.Observable;

public class QRCodeRepository {

    public WeChatPayOrder order;

    public QRCodeRepository(@NonNull TaesDialogExtraParam param) {
        order = param.weChatPayOrder;
    }

    public Observable<WeChatPayQRCodeBean> fetchQrCode() {
        Log.d("WeChatPayViewModel", "#getWeChatPayQRCODE " + GsonUtils.toJson(order));
        return RetrofitFactory.getTaaGsonRetrofit("https://api.example/")
                .create(WeChatPayApi.class)
                .queryPayInfo(order)
                .map(new ResponseUnwrapper<>());
    }
}
