/*
 * Lists the bubble size types; Adaptive is the only one, and getValue returns its code 1.
 */
package com.tencent.wecarflow.bubble;

/**
 * 气泡信息尺寸
 */
public enum  IqtMessageSizeType {
    Adaptive(1);

    private int value;
    IqtMessageSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
