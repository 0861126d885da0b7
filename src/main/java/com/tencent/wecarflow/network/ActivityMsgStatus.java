/*
 * Status codes reported for an activity message: accepted 1, executed 2, invalidated 3. Each is
 * read back through getValue.
 */
package com.tencent.wecarflow.network;

/**
 * @description: 活动消息状态
 */
public enum ActivityMsgStatus {
    /**
     * 接收消息
     */
    PUSH_ACCEPTED(1),
    /**
     * 执行消息
     */
    PUSH_EXECUTION(2),
    /**
     * 失效消息
     */
    PUSH_INEXECUTION(3);

    int value;

    ActivityMsgStatus(int value) {
        this.value = value;
    }

    /**
     * Scans the three constants in order. Any other code, such as 0 or 4, returns null.
     */
    public static ActivityMsgStatus fromValue(int value) {
        for(ActivityMsgStatus a : ActivityMsgStatus.values()) {
            if(a.value == value) return a;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
