package com.tencent.wecarbase.client;

/**
 * 策略请求，统一回调接口类
 */
@Deprecated
public interface IPolicyCallBack extends IPolicyBaseCallback {

    /**
     * 申请的权限被GUI授予/拒绝/被其他更高权限APP获取
     */
    void onNotify(int result);
}
