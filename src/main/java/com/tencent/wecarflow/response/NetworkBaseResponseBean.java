/*
 * Wraps a payload of type T with trace, status, message, timing and host fields; only the payload
 * has a getter.
 */
package com.tencent.wecarflow.response;

/**
 * 网络返回 基础数据
 */
public class NetworkBaseResponseBean<T> {
    private String traceId;
    private int status;
    private String message;
    private int acrossTime;
    private String timestamp;
    private String host;

    private T data;

    public T getData() {
        return data;
    }


}
