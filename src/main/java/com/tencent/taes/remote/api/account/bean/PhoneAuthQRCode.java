/*
 * Wraps a PhoneAuthCodeInfo in a result that also carries the errorCode, bizCode and info fields
 * inherited from BaseModel.
 */
package com.tencent.taes.remote.api.account.bean;

public class PhoneAuthQRCode extends BaseModel {
    private PhoneAuthCodeInfo codeInfo;

    public PhoneAuthCodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public void setCodeInfo(PhoneAuthCodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    @Override
    public String toString() {
        // Builds JSON-like text whose values are inserted without quoting, and codeInfo is
        // rendered through its own toString.
        return "{\n    \"err\":" + this.errorCode + ",\n    \"bizCode\":" + this.bizCode + ",\n    \"info\":" + this.info + ",\n    \"codeInfo\":" + this.codeInfo + ",\n" + '}';
    }
}
