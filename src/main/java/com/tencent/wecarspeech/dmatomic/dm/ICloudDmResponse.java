package com.tencent.wecarspeech.dmatomic.dm;

import okhttp3.Response;

/**
 * desc:  请求回包接口
 */
public interface ICloudDmResponse {

    void onFail(int queryId, String error);

    /**
     * 注意 别尝试在调用失败之后自己再去访问或者重连
     *
     * @param response 回包
     */
    void onResponse(int queryId, Response response);
}
