/*
 * Checked exception for TAI configuration failures; it carries an error code,
 * ERROR_SERVER_RESPONSE or ERROR_REQUEST_PARAMS, alongside the message.
 */
package com.tencent.wecarbase.account.config;

public class TAIConfigException extends Exception {
    public static final int ERROR_SERVER_RESPONSE = 100;

    public static final int ERROR_REQUEST_PARAMS = 101;

    /**
     * Stays 0 when a constructor without a code is used, and 0 matches neither constant.
     */
    private int error;

    public TAIConfigException() {
    }

    public TAIConfigException(int error) {
        super();
        this.error = error;
    }

    public TAIConfigException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param error         TAIConfigException.ERROR_xxx
     * @param detailMessage 对error的解释
     */
    public TAIConfigException(int error, String detailMessage) {
        super(detailMessage);
        this.error = error;
    }

    @Override
    public String toString() {
        // Shows both the code and the message, so exceptions built from a message alone print
        // error=0.
        return "TAIConfigException{" +
                "error=" + error +
                " msg: " + getMessage() +
                '}';
    }
}
