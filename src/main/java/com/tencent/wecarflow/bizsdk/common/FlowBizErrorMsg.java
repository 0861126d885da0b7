/*
 * Error detail record holding a public code, the raw internal code, a message, toast text and
 * type, and a service id. It is built either directly from codes and a message or from a server
 * BaseResponseBean, where the public code is derived from the internal one. Reading the message
 * falls back to the toast text when no message was set.
 */
package com.tencent.wecarflow.bizsdk.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.bizsdk.utils.ErrorCodeConverter;
import com.tencent.wecarflow.response.BaseResponseBean;

public class FlowBizErrorMsg {
    private int code;
    private int codeInternal;
    private String msg;
    private String toast;
    private int toast_type;
    private int serviceId;

    public FlowBizErrorMsg(int code, int codeInternal, String msg) {
        this.code = code;
        this.codeInternal = codeInternal;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public int getCodeInternal() {
        return codeInternal;
    }

    public String getMsg() {
        // When msg is null or empty, the toast is copied into msg, and the copy sticks. Once this
        // has run with a toast present, a later setToast no longer changes the returned message.
        if (TextUtils.isEmpty(msg) && !TextUtils.isEmpty(toast)) {
            msg = toast;
        }
        return msg;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getToast() {
        return toast;
    }

    public int getToast_type() {
        return toast_type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCodeInternal(int codeInternal) {
        this.codeInternal = codeInternal;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setToast_type(int toast_type) {
        this.toast_type = toast_type;
    }

    public FlowBizErrorMsg(@NonNull BaseResponseBean responseBean) {
        this.codeInternal = responseBean.getErrcode();
        // The public code is computed by ErrorCodeConverter from the server errcode, so
        // codeInternal must be assigned first. The raw server value stays in codeInternal.
        this.code = ErrorCodeConverter.converter(codeInternal);
        this.msg = responseBean.getErrMsg();
        this.toast_type = responseBean.getToastType();
        this.toast = responseBean.getToast();
        this.serviceId = responseBean.getBindServiceId();
    }
}
