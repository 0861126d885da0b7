/*
 * Lifecycle callback for the client SDK connection: onClientReady, onInitFailed with an int code
 * and message, and onClientDisconnect. ErrorCode defines three link error codes, 100 to 102,
 * matching onInitFailed's int code.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public interface OnClientReadyCallback {
    /**
     * clientSDK连接Service成功
     */
    void onClientReady();

    /**
     * 初始化失败
     */
    void onInitFailed(int errorCode, String message);

    /**
     * clientSDK和Service断开连接
     */
    void onClientDisconnect();

    /**
     * 错误码定义
     */
    interface ErrorCode {
        /**
         * 不需要保活
         */
        int LINK_ERROR_NEED_NOT_KEEP = 100;

        /**
         * 服务没有启动成功
         */
        int LINK_ERROR_FAILED_TO_START = 101;

        /**
         * 连接超时
         */
        int LINK_ERROR_TIME_OUT = 102;

    }
}
