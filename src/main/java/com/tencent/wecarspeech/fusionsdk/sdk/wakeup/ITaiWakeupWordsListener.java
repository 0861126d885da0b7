package com.tencent.wecarspeech.fusionsdk.sdk.wakeup;

/**
 * 场景唤醒词的回调
 */
public interface ITaiWakeupWordsListener {
    /**
     * 唤醒词变化了
     *
     * @param sceneWakeUpWords 新的场景唤醒词
     */
    void onSceneWakeupWordsUpdate(String[] sceneWakeUpWords);
}
