/*
 * A runtime exception that carries an integer IPC error code along with a message or a cause, so
 * callers of remote proxies need not declare it.
 */
package com.lanvenex.component.ipc;

/**
 * Thrown by a remote object's proxy when the call cannot reach the other side or the other side
 * fails; code holds the IPC error code.
 */
public class IPCCallException extends RuntimeException {
    public final int code;

    public IPCCallException(int code, String message) {
        super(message);
        this.code = code;
    }

    public IPCCallException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
