package com.tencent.wecarflow.push;

/**
 * 推送回调，外部有推送的消息时，将推送消息回传外部
 */
public interface PushCallback {
    /**
     * 当外部有推送消息时，将消息回传
     * @param msg 信息
     */
    void onMessageReceived(String msg);

}
