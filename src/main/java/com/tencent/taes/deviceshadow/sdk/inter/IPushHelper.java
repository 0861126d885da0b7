/*
 * Sends a message on a named topic and accepts a connection-state listener.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

public interface IPushHelper {
    void addMessage(String topic, String message);

    void setIPushConnectionListener(IPushConnectionListener pushConnectionListener);

}
