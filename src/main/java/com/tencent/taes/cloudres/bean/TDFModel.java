/*
 * Generic answer wrapper. Status starts at -1, so an answer that lacks the status field counts as
 * a failure in isSuccess.
 */
package com.tencent.taes.cloudres.bean;

/** Envelope of every cloud resource answer: status 0 is success, data holds the payload. */
public class TDFModel<T> {
    private int status = -1;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
