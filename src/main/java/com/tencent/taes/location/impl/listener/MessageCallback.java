package com.tencent.taes.location.impl.listener;

/**
 * 通用消息机制
 */
public interface MessageCallback {
    /**
     * 收到消息
     * @param s 消息内容
     */
    public void onMessage(String s);
}
