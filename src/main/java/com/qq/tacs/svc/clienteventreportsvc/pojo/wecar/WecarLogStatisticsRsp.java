/*
 * Only getters are present and nothing here assigns the fields, so a response that was never
 * filled reads code 0, the success value, with a null message.
 */
package com.qq.tacs.svc.clienteventreportsvc.pojo.wecar;

/**
 * The answer to a log statistics upload: error code 0 is success.
 */
public class WecarLogStatisticsRsp {
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
