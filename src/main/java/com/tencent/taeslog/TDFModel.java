/*
 * Generic reply envelope, read-only to package code, in which isSuccess is simply a test that
 * status equals 0.
 */
package com.tencent.taeslog;

/**
 * The gateway's answer: status 0 is success, message tells why not, data is the service's reply.
 */
class TDFModel<T> {
    private int status;
    private String message;
    private T data;

    int getStatus() {
        return status;
    }

    String getMessage() {
        return message;
    }

    T getData() {
        return data;
    }

    boolean isSuccess() {
        return status == 0;
    }
}
