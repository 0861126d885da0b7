/*
 * Lists the bubble message types; TOAST_FLOATING is the only one, and getValue returns its code 1.
 */
package com.tencent.wecarflow.bubble;

/**
 * 气泡消息类型
 */
public enum  IqtMessageType {
    TOAST_FLOATING(1);

    private int value;
    IqtMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
