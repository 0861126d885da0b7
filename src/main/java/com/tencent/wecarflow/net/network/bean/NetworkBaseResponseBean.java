/*
 * Generic envelope whose payload of type T is reached through getData; the trace id, status,
 * message and other metadata fields are private and have no accessors.
 */
package com.tencent.wecarflow.net.network.bean;

public class NetworkBaseResponseBean<T> {
    private String traceId;
    private int status;
    private String message;
    private String timestamp;
    private int acrossTime;
    private String host;
    private T data;

    public T getData() {
        return data;
    }
}
