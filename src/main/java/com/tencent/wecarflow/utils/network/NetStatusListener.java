/*
 * One callback that carries the new state after each change; NetworkMonitor never repeats a state.
 */
package com.tencent.wecarflow.utils.network;

/**
 * Told by {@link NetworkMonitor} when the device gains or loses its network connection.
 */
public interface NetStatusListener {
    void onNetStatusChange(boolean hasNetwork);
}
