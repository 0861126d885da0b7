/*
 * Generic envelope whose status, message and trace fields have no accessors; only the typed data
 * payload is exposed.
 */
package com.tencent.wecarflow.network.bean;

public class NetworkBaseResponseBean<T> {
    private int status;
    private String message;
    private String traceId;
    private String host;
    private int acrossTime;
    private String timestamp;
    private T data;

    public T getData() {
        return data;
    }
}
