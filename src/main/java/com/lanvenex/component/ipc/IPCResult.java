/*
 * Carries the outcome of one IPC call as an unchangeable code and payload, and isSuccess compares
 * the code with SUCCESS. Results built by ofError always carry null data, so callers must check
 * the code before reading data.
 */
package com.lanvenex.component.ipc;

/**
 * Result of an IPC call: code 0 is success, any other code an error (101 not initialized,
 * 102/103/104 not connected/connecting/died, 201 no such module or object, 301 remote call failed,
 * 302 no such method, 303 no such value, 401 no response, 501 invalid event).
 */
public class IPCResult<T> {
    public static final int SUCCESS = 0;

    public final int code;
    public final T data;

    private IPCResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> IPCResult<T> of(int code, T data) {
        return new IPCResult<>(code, data);
    }

    public static <T> IPCResult<T> ofError(int code) {
        return new IPCResult<>(code, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        return "IPCResult{code=" + code + ", data=" + data + "}";
    }
}
