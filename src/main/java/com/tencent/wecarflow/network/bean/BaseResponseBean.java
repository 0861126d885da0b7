/*
 * Base for parsed server responses. It holds errcode, message, toast text and type, and service
 * id, and turns errcode into boolean checks. Each check compares errcode with one ServerErrorCode
 * constant, so callers test for success, expired logins, a missing login, binding or registration
 * by name instead of by number. errcode starts at -1, which is what remains when a response sets
 * no errcode. The MATCH_CODE constants are declared here for subclasses and callers; no method in
 * this class uses them.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.ServerErrorCode;

public class BaseResponseBean {
    public static final int MATCH_CODE_SUCCESS = 0; // 匹配成功
    public static final int MATCH_CODE_NONSUPPORT = 1; // 不支持
    public static final int MATCH_CODE_NONE_PLAYABLE = 2; // 无可播放内容
    public static final int MATCH_CODE_NONE_RESULT = 3; // 无结果

    protected int errcode = -1;
    protected String errmsg;
    protected String toast;
    protected int toast_type;

    /**
     * JSON key service_id maps to serviceId; stays 0 when absent.
     */
    @SerializedName("service_id")
    private int serviceId = 0;

    public String getErrMsg() {
        return errmsg;
    }

    public void setErrMsg(String errMsg) {
        this.errmsg = errMsg;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public int getToastType() {
        return toast_type;
    }

    public void setToastType(int toastType) {
        this.toast_type = toastType;
    }

    @Override
    public String toString() {
        // Prefixes Object's default text (class name and hash) rather than listing the fields,
        // then adds errcode.
        return super.toString() + ", errcode : " + errcode;
    }

    public boolean isSuccess() {
        // Success is decided by errcode alone; errmsg and toast are not looked at.
        return errcode == ServerErrorCode.CODE_OK;
    }

    public boolean isQQExpired() {
        return errcode == ServerErrorCode.QQMUSIC_QQ_EXPIRED;
    }

    public boolean isWxExpired() {
        return errcode == ServerErrorCode.WXREAD_EXPIRED;
    }

    public boolean isWxBindQQMusicExpired() {
        return errcode == ServerErrorCode.QQMUSIC_WX_EXPIRED;
    }

    public boolean shouldLogin() {
        return errcode == ServerErrorCode.USER_NOT_LOGIN;
    }

    public boolean isNewUser() {
        return errcode == ServerErrorCode.WXREADER_NOT_REGISTERED;
    }

    public boolean isIllegal() {
        return errcode == ServerErrorCode.WXREAD_ILLEGAL;
    }

    public boolean shouldBind() {
        return errcode == ServerErrorCode.ACCOUNT_SERVICE_NOT_BIND;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errCode) {
        this.errcode = errCode;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
