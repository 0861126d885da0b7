/*
 * Generic gateway reply envelope, read only through getters; because status starts at -1, a reply
 * with no status field reads as not OK.
 */
package com.tencent.taes.remote.api.account.bean;

/** A gateway reply: status (0 is OK), message and data. */
public class BaseTaesModel<T> {

    private int status = -1;
    private String message;
    private T data;

    public boolean isOK() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
