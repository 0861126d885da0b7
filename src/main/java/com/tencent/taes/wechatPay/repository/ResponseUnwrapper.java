/*
 * Unwraps a BaseTaesModel inside an RxJava map. A non-OK status throws WeChatPayException with the
 * status and message, and a null message becomes empty. Otherwise the data is returned, even when
 * null.
 */
package com.tencent.taes.wechatPay.repository;

import com.tencent.taes.remote.api.account.bean.BaseTaesModel;
import com.tencent.taes.wechatPay.WeChatPayException;

import io.reactivex.functions.Function;

public class ResponseUnwrapper<T> implements Function<BaseTaesModel<T>, T> {
    @Override
    public T apply(BaseTaesModel<T> tResponse) throws Exception {
        if (!tResponse.isOK()) {
            throw new WeChatPayException(tResponse.getStatus(), tResponse.getMessage() != null ? tResponse.getMessage() : "");
        }
        return tResponse.getData();
    }
}
