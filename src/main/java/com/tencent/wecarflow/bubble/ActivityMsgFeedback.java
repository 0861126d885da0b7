/*
 * Feedback kinds reported for a pushed message, each with a fixed integer code: the click actions
 * use 1 to 3 and the other events use 10001 to 10004.
 */
package com.tencent.wecarflow.bubble;

/**
 * 推送通知进行反馈的类型
 *
 */
public enum ActivityMsgFeedback {
    /**
     * 用户点击弹窗
     */
    CLICK_FLOATING(1),
    /**
     * 点击了外层的小条
     */
    CLICK_MINIBAR(2),
    /**
     * 点击了头像
     */
    CLICK_AVATAR(3),
    /**
     * 消息自动关闭了
     */
    AUTO_CLOSED(10001),
    /**
     * 消息被替换了
     */
    REPLACED(10002),
    /**
     * 点击了关闭
     */
    CLICK_CLOSE(10003),
    /**
     * 账号logout
     */
    ACCOUNT_LOGOUT(10004);
    int value;

    ActivityMsgFeedback(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order. An unknown code returns null; for example, 4 gives null and 10002
     * gives REPLACED.
     */
    public static ActivityMsgFeedback fromValue(int value) {
        for (ActivityMsgFeedback feedback : values()) {
            if (value == feedback.value) {
                return feedback;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
