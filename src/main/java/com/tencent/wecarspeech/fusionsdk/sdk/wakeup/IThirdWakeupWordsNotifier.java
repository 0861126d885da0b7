/*
 * Receiver for pushing a new set of scene wakeup words as a string array.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.wakeup;

public interface IThirdWakeupWordsNotifier {
    /**
     * @param words 非系统唤醒词
     */
    void notifySceneWakeupWordsUpdate(String[] words);
}
