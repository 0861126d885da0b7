package com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.logic;

import java.util.Map;

/**
 * 多分页相关回调
 */
public interface MultiDataCallBack {

    /**
     * 指令意图
     */
    String TYPE_INTENT = "intent_name";

    /**
     * 开始失败
     */
    String TYPE_ONSTARTFAILED = "onStartFailed";

    /**
     * 开始成功
     */
    String TYPE_ONSTARTSUCCESS = "onStartSuccess";

    /**
     * 超时回调
     */
    String TYPE_ONTIMEOUT = "onTimeout";

    /**
     * 被打断退出
     */
    String TYPE_ONINTERRUPT = "onInterrupt";

    /**
     * 通用控制回调
     */
    String TYPE_ONGENERAL_CTRL = "onGeneralCtrl";

    /**
     * 公共退出回调
     */
    String TYPE_COMMON_EXIT = "onCommonExit";

    /**
     * 回调通知,通过type区分
     *
     * @param map 携带的内容
     */
    void callback(Map<String, Object> map);
}
