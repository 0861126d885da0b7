package com.tencent.wecar.tts.dataota;

public interface ITTSDataOtaUpdateRequestCallback {
    /**
     * 当前接口主要用来获取每次更新的状态
     * @param status 每次更新的状态
     * @param info 与状态对应的消息内容
     */
    void onResult(int status, String info);
}
