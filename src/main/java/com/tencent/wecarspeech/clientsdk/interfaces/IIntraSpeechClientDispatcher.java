/*
 * Forwards a wakeup to client code, with its timestamp, spoken text, action and wake type.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

public interface IIntraSpeechClientDispatcher {
    void dispatchWakeup(long timeStamp, String speech, String action, int wakeType);
}
