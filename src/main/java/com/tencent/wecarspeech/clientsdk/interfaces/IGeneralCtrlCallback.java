/*
 * Callback that reports an action's integer result code together with a message.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

public interface IGeneralCtrlCallback {
    void onActionRet(int code, String msg);
}
