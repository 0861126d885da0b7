/*
 * Declares two Retrofit JSON POST endpoints under taiordersvc. Both take a WeChatPayOrder body and
 * return an RxJava Observable of a BaseTaesModel wrapper: one wraps the QR-code payment info, the
 * other the order's payment-result message.
 */
package com.tencent.taes.wechatPay;

import com.tencent.taes.remote.api.account.bean.BaseTaesModel;
import com.tencent.taes.remote.api.account.bean.WeChatPayOrder;
import com.tencent.taes.remote.api.account.bean.WeChatPayPushBean;
import com.tencent.taes.remote.api.account.bean.WeChatPayQRCodeBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WeChatPayApi {

    // 预支付返回二维码链接链接
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("taiordersvc/queryOrderPayInfo")
    Observable<BaseTaesModel<WeChatPayQRCodeBean>> queryPayInfo(@Body WeChatPayOrder order);

    // 支付结果查询接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("taiordersvc/queryOrderResult")
    Observable<BaseTaesModel<WeChatPayPushBean.Message>> queryOrderResult(@Body WeChatPayOrder order);

}
