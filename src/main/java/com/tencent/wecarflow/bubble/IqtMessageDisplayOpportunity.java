/*
 * Lists the bubble display timings; FIRST_PAGE is the only one, and getValue returns its code 1.
 */
package com.tencent.wecarflow.bubble;

/**
 * 气泡信息显示时机
 */
public enum  IqtMessageDisplayOpportunity {
    FIRST_PAGE(1);

    private int value;
    IqtMessageDisplayOpportunity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
