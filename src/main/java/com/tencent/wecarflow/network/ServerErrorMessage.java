/*
 * Mutable error value handed to callbacks. It holds a code, the server's raw message, a toast
 * type, the user-facing toast text and a bound service id. It can be built from a code and text,
 * from all four fields, or from a BaseResponseBean, which also copies the bind service id.
 * NetworkErrorDealer reads getToastMsg to decide whether to show server text or a local resource
 * string.
 */
package com.tencent.wecarflow.network;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.response.BaseResponseBean;

public class ServerErrorMessage {
    /**
     * 错误码
     */
    private int code;
    /**
     * 服务返回的错误信息
     */
    private String msg;
    /**
     * 提示类型
     */
    private int toast_type;
    /**
     * 提示给用户的错误信息
     */
    private String toast;

    /**
     * Stays 0 unless it is set by the response constructor or by setServiceId, as RequestUtils
     * does for ServerErrorException.
     */
    private int serviceId;

    /**
     * The same text is stored as both msg and toast, and the toast type is 0, so getMsg and
     * getToastMsg return equal values.
     */
    public ServerErrorMessage(int code, String toast) {
        this.code = code;
        this.toast = toast;
        this.toast_type = 0;
        this.msg = toast;
    }

    public ServerErrorMessage(int code, String msg, int toastType, String toast) {
        this.code = code;
        this.msg = msg;
        this.toast_type = toastType;
        this.toast = toast;
    }

    public ServerErrorMessage(@NonNull BaseResponseBean response) {
        this.code = response.getErrcode();
        this.msg  = response.getErrMsg();
        this.toast_type = response.getToastType();
        this.toast =response.getToast();
        this.serviceId = response.getBindServiceId();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Returns the toast field, not msg. An empty or null value here is what makes
     * NetworkErrorDealer fall back to resource strings.
     */
    public String getToastMsg() {
        return toast;
    }

    public int getToastType() {
        return toast_type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setToastMsg(String msg) {
        this.toast = msg;
    }

    public void setToastType(int toast_type) {
        this.toast_type = toast_type;
    }

    @Override
    public String toString() {
        return "ServerErrorMessage{" +
                "code=" + code + ", serviceId=" + serviceId +
                ", msg='" + msg + '\'' +
                ", toast_type=" + toast_type +
                ", toast='" + toast + '\'' +
                '}';
    }
}
