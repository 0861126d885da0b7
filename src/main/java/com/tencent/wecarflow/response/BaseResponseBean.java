/*
 * Base class that the replies here extend. It holds the error code and message, an optional toast
 * and the bound service id, and answers status questions by comparing errcode with ServerErrorCode
 * constants. Subclasses add body fields and may tighten hasData, while isSuccess and the other
 * checks stay pure error-code tests.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.network.ServerErrorCode;

/**
 * <p>解释：接口响应体父类
 */

public class BaseResponseBean extends FlowContentResponseBase implements INoProguard {
    /**
     * Either "errcode" or "errCode" fills it; with neither key it keeps its initial -1.
     */
    @SerializedName(value = "errcode", alternate = {"errCode"})
    protected int errcode = -1;
    @SerializedName(value = "errmsg", alternate = {"errMsg"})
    protected String errmsg;

    /**
     * With no annotations these two map by field name, so under Gson's default naming the payload
     * keys are "toast" and "toast_type".
     */
    protected String toast;
    protected int toast_type;

    /**
     * Read from "service_id"; it stays 0 when the key is absent.
     */
    @SerializedName("service_id")
    private int bindServiceId = 0;

    // 匹配接口中的错误码
    public static final int MATCH_CODE_SUCCESS = 0;//成功
    /**
     * No method here compares errcode with these match codes.
     */
    public static final int MATCH_CODE_NONSUPPORT = 1;//不支持
    public static final int MATCH_CODE_NONE_PLAYABLE = 2;//没有可播放的
    public static final int MATCH_CODE_NONE_RESULT = 3;

    public int getBindServiceId() {
        return bindServiceId;
    }

    public String getErrMsg() {
        return errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getToast() {
        return toast;
    }

    public int getToastType() {
        return toast_type;
    }

    /**
     * Same test as isSuccess here, but subclasses override this one to also require a non-empty
     * body, so use isSuccess when only the code matters.
     */
    public boolean hasData() {
        return errcode == ServerErrorCode.CODE_OK;
    }

    public boolean invalidParam() {
        return errcode == ServerErrorCode.AUTH_INVALID_PARAM;
    }


    public boolean bindExpired() {
        return errcode == ServerErrorCode.SERVICE_BIND_EXPIRED;
    }

    public boolean isIllegal() {
        return errcode == ServerErrorCode.WXREAD_ILLEGAL;
    }

    public boolean isNewUser() {
        return errcode == ServerErrorCode.WXREADER_NOT_REGISTERED;
    }

    public boolean isQQExpired() {
        return errcode == ServerErrorCode.QQMUSIC_QQ_EXPIRED;
    }

    public boolean isSuccess() {
        return errcode == ServerErrorCode.CODE_OK;
    }

    public boolean isWxBindQQMusicExpired() {
        return errcode == ServerErrorCode.QQMUSIC_WX_EXPIRED;
    }

    public boolean isWxExpired() {
        return errcode == ServerErrorCode.WXREAD_EXPIRED;
    }

    public void setBindServiceId(int id) {
        this.bindServiceId = id;
    }

    public void setErrMsg(String msg) {
        errmsg = msg;
    }

    public void setErrcode(int code) {
        errcode = code;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setToastType(int type) {
        this.toast_type = type;
    }

    public boolean shouldBind() {
        return errcode == ServerErrorCode.ACCOUNT_SERVICE_NOT_BIND;
    }

    public boolean shouldLogin() {
        return errcode == ServerErrorCode.USER_NOT_LOGIN;
    }

    /**
     * Appends only errcode; errmsg and the toast are left out of the text.
     */
    @Override
    public String toString() {
        return super.toString() + ", errcode : " + errcode;
    }

}
