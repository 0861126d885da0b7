/*
 * Exception carrying an integer error code. getMessage returns its own field, not the superclass
 * detail: for err 3, info "a", message "b" the detail is "code=3+ , message = a, detailMessage =
 * b" but getMessage gives "[a , b]".
 */
package com.tencent.taes.wechatPay;

public class WeChatPayException extends Exception {

    private int err;
    private String message;

    public WeChatPayException(int err, String info, String message) {
        super("code=" + err + "+ , message = " + info + ", detailMessage = " + message);
        this.err = err;
        this.message = "[" + info + " , " + message + "]";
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
        return "AccountException{" +
                "err=" + err +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * With this constructor getMessage returns the raw message unchanged.
     */
    public WeChatPayException(int err, String message) {
        super("code=" + err + ", message=" + message);
        this.err = err;
        this.message = message;
    }
}
