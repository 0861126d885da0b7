/*
 * Filled by Gson from the service's JSON; the fields have only getters, so instances come from
 * parsing, with data of the type named when parsing.
 */
package com.tencent.taes.config.cloudcenter.bean;

/** Envelope of the config service's answers: retCode 0 is success. */
public class CommonRsp<T> {
    private int retCode;
    private String retMsg;
    private T data;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public T getData() {
        return data;
    }
}
