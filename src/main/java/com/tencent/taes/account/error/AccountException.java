package com.tencent.taes.account.error;

/** A failed account request: an {@link AccountErrorCodes} code, the server's business code, text. */
public class AccountException extends Exception {

    private final int err;
    private final int bizCode;

    public AccountException(int err) {
        this(err, 0, "error " + err);
    }

    public AccountException(int err, String message) {
        this(err, 0, message);
    }

    public AccountException(int err, int bizCode, String message) {
        super(message);
        this.err = err;
        this.bizCode = bizCode;
    }

    public int getErr() {
        return err;
    }

    public int getBizCode() {
        return bizCode;
    }

    @Override
    public String toString() {
        return "AccountException{err=" + err + ", bizCode=" + bizCode + ", msg=" + getMessage() + '}';
    }
}
