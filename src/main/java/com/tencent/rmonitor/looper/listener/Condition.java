package com.tencent.rmonitor.looper.listener;

/**
 * A yes/no check that callers can ask through isMet().
 */
public interface Condition {
    boolean isMet();
}
