package com.tencent.wecarspeech.comm.client;

/**
 * 客户端发送的参数Key值
 */
public interface IModelParamKey {
    /**
     * 语音打开对应的前端页面信息
     */
    String PARAM_UITEXTINFO = "uiTextInfo";
}
