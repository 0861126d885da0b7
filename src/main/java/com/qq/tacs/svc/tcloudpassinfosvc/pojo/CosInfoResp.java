/*
 * Only getters are present, so an unfilled response reads code 0 with a null message and null
 * keys. A zero code on its own therefore does not prove that getCosInfo holds keys.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

/**
 * The storage key service's answer: error code 0 is success and carries the keys.
 */
public class CosInfoResp {
    private int errCode;
    private String errMsg;
    private CosInfo cosInfo;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public CosInfo getCosInfo() {
        return cosInfo;
    }
}
