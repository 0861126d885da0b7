/*
 * Receives one recognition event carrying its time, text, trace id and album id.
 */
package com.tencent.wecarflow.speech;

public interface SREventListener {
    /**
     * 事件回调
     */
    void onSREvent(long time, String text, String traceid, String albumid);
}
