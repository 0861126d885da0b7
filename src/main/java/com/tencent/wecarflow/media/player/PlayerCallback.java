/*
 * Listener for player service connection, retry, error and disconnect events.
 */
package com.tencent.wecarflow.media.player;

public interface PlayerCallback {

    void onServiceConnected();

    void onServiceRetry();

    void onError(int retryCount);

    void onServiceDisconnected();

}
