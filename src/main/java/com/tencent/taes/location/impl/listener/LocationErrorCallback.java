package com.tencent.taes.location.impl.listener;

import com.tencent.taes.location.impl.struct.LocData;

/**
 * 定位错误的回调
 */
public interface LocationErrorCallback {
    /**
     *
     * @param location 失败定位上报的位置信息
     * @param errorCode 当前失败定位的错误码
     * @param errorMsg 当前失败定位的错误消息
     */
    void onLocationError(LocData location,int errorCode,String errorMsg);
}
