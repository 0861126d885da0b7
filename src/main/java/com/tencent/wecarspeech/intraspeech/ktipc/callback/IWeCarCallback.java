/*
 * Generic reply channel for registerClient and callMethod: onCallBack receives a status code and a
 * JSON string.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IWeCarCallback extends RPCInterface {

    /**
     * Values for onCallBack's successCode; interface fields are implicitly static final.
     */
    static final int CALLBACK_FAILED = 100;
    static final int CALLBACK_SUCCESS = 101;

    /**
     * IPC通用回调结构
     * successCode:
     * 100: Failed
     * 101: Success
     */
    void onCallBack(int successCode, String jsonStr);

}
