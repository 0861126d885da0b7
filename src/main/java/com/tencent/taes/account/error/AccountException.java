/*
 * Carries a failed account request as a checked exception that holds two integer codes beside its
 * message; toString prints all three.
 */
package com.tencent.taes.account.error;

/**
 * A failed account request: the error code and business code of an {@link AccountErrorCodes}
 * entry (or of the server's reply) and a message.
 */
public class AccountException extends Exception {

    private final int err;
    private final int bizCode;

    public AccountException(AccountErrorCodes code) {
        this(code.err, code.bizCode, code.msg);
    }

    /**
     * Appends the detail after the entry's message with a colon and space, so message "x" with
     * detail "y" becomes "x: y".
     */
    public AccountException(AccountErrorCodes code, String detail) {
        this(code.err, code.bizCode, code.msg + ": " + detail);
    }

    /**
     * Takes the codes directly, with no AccountErrorCodes entry needed.
     */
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
