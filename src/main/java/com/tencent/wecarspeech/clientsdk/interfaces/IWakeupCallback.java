package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

/**
 * App-side callback for wakeup hits.
 */
@Keep
public interface IWakeupCallback {
    /**
     * sdk 用来告知APP 哪个词语唤醒了
     *
     * @param sceneId 场景id
     * @param eventId 意图事件id
     * @param hotWord 命中 eventId 的实际语句
     * @param cmdtype 指令代码
     */
    void onWakeup(long sceneId, String eventId, String hotWord, int cmdtype);
}
