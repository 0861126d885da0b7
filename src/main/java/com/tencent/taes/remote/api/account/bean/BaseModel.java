package com.tencent.taes.remote.api.account.bean;

/** Common fields of an account server reply: error code (0 is success), business code, message. */
public class BaseModel {

    protected int errorCode;
    protected int bizCode;
    protected String info;

    public boolean isOk() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getBizCode() {
        return bizCode;
    }

    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", bizCode=" + bizCode + ", info=" + info + '}';
    }
}
