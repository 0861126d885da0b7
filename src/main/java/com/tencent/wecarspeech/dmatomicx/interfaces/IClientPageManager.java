package com.tencent.wecarspeech.dmatomicx.interfaces;

/**
 * 客户端上报的页面信息接口
 */
public interface IClientPageManager {
    /**
     * 设置客户端上报的页面信息
     * @param param 客户端上报的页面信息
     */
    void setClientPageType(String param, String uiContext);

    /**
     * 获取客户端上报的页面信息
     * @return 客户端上报的页面信息
     */
    String getClientPageType(String uiContext);
}
