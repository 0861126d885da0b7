/*
 * Holds the result of the COS key request: an error code, a message and the COS info. getCosInfo
 * creates an empty CosInfo when none is set, so it never returns null. getErrMsg turns a null
 * message into an empty string.
 */
package com.tencent.taeslog;

class CosInfoResp {
    private int errCode;
    private String errMsg;
    private CosInfo cosInfo;

    CosInfoResp() {

    }

    CosInfoResp(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    CosInfo getCosInfo() {
        if (cosInfo == null) {
            cosInfo = new CosInfo();
        }
        return cosInfo;
    }

    int getErrCode() {
        return errCode;
    }

    String getErrMsg() {
        return errMsg == null ? "" : errMsg;
    }

    void setCosInfo(CosInfo cosInfo) {
        this.cosInfo = cosInfo;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
