/*
 * Defines the four client connection states and a listener that is told when a connection is made
 * and when an established one is lost; the state numbers index IPCClient's state names.
 */
package com.lanvenex.component.ipc;

/**
 * Connection states of an IPC client and the listener told when the connection comes and goes.
 */
public interface IPCConnection {
    int STATE_UNCONNECTED = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_DIED = 3;

    interface Listener {
        void onConnected();

        void onDisconnected();
    }
}
