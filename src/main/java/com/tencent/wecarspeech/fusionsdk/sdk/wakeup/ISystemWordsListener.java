package com.tencent.wecarspeech.fusionsdk.sdk.wakeup;

/**
 * 系统唤醒词的回调
 */
public interface ISystemWordsListener {

    /**
     * 系统唤醒词的回调
     *
     * @param word    唤醒词
     * @param channel 唤醒音频通道
     */
    void onSystemWordsWakeup(String word, int channel);
}
