/*
 * Carries an error code, a business code and a message from a failed phone-auth step, built either
 * from a BaseModel response or from explicit values. The static factories cover HTTP failure
 * stages, each with err -1 and its own bizCode. getMessage returns the stored message, not the
 * combined text given to the superclass.
 */
package com.tencent.taes.account.dialog.phoneauth;

import com.tencent.taes.remote.api.account.bean.BaseModel;

public class PhoneAuthException extends Exception {

    private int err;
    private int bizCode;
    /**
     * Overrides what getMessage returns; it holds only the message part, without the code prefix.
     */
    private String message;

    public PhoneAuthException(BaseModel model) {
        // The superclass receives the combined "code=..., bizCode=..., message=..." text, while
        // the fields keep each part separately.
        super("code=" + model.getErrorCode() + ", bizCode=" + model.getBizCode() + ", message=" + model.getInfo());

        this.err = model.getErrorCode();
        this.bizCode = model.getBizCode();
        this.message = model.getInfo();
    }

    public PhoneAuthException(int err, int bizCode, String message) {
        super("code=" + err + ", bizCode=" + bizCode + ", message=" + message);
        this.err = err;
        this.bizCode = bizCode;
        this.message = message;
    }

    public PhoneAuthException(int err, int bizCode, String message, String detailMessage) {
        super("code=" + err + ", bizCode=" + bizCode + ", message=" + message + ", detailMessage = " + detailMessage);
        this.err = err;
        this.bizCode = bizCode;
        // A message "parse fail" with detail "x" is stored as "[parse fail , x]".
        this.message = "[" + message + " , " + detailMessage + "]";
    }

    /**
     * http请求执行IOException异常
     *
     * @param message detail
     * @return PhoneAuthException
     */
    public static PhoneAuthException requestExecuteIOException(String message) {
        // bizCodes by stage: request IOException 6, null body 2, non-successful response 4, parse
        // failure 3, body read IOException 7.
        return new PhoneAuthException(-1, 6, "http request execute IOException occurred.", message);
    }

    /**
     * http返回无body
     *
     * @param message detail
     * @return PhoneAuthException
     */
    public static PhoneAuthException httpResponseBodyNull(String message) {
        return new PhoneAuthException(-1, 2, "http response body is null", message);
    }

    /**
     * http返回状态非ok
     *
     * @param message detail
     * @return PhoneAuthException
     */
    public static PhoneAuthException httpResponseNotSuccessful(String message) {
        return new PhoneAuthException(-1, 4, "http response not successful.", message);
    }

    /**
     * http返回数据解析异常
     *
     * @param message detail
     * @return PhoneAuthException
     */
    public static PhoneAuthException httpResponseParseError(String message) {
        return new PhoneAuthException(-1, 3, "http response parse fail", message);
    }

    /**
     * http返回数据读取IOException异常
     *
     * @param message detail
     * @return PhoneAuthException
     */
    public static PhoneAuthException httpResponseReadIOException(String message) {
        return new PhoneAuthException(-1, 7, "http response read body IOException occurred.", message);
    }

    public int getBizCode() {
        return bizCode;
    }

    public int getErr() {
        return err;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Builds its text from the fields, so it shows the bracketed message for detail-carrying
        // instances.
        return "AccountException{" +
                "err=" + err +
                ", bizCode=" + bizCode +
                ", message='" + message + '\'' +
                '}';
    }
}
