/*
 * Checked account exception with a public numeric error code; the code-only constructors take
 * their message from getErrorMessage.
 */
package com.tencent.wecarbase.account.request;

public class AccountException extends Exception {
    public static final int ERROR_CARTYPE_ERROR = 40;

    public static final int ERROR_NO_DEVICE_ID = 30;
    public static final int ERROR_NO_WECAR_ID = 20;
    public static final int ERROR_REGISTER = 1;
    public static final int ERROR_UNKNOWN = -1;
    private static final long serialVersionUID = -3400706738988861528L;

    /**
     * Set only by the int constructor. The message and throwable constructors leave it 0, which is
     * not one of the ERROR_ constants.
     */
    public int error;

    public AccountException() {
        // The no-argument form uses ERROR_UNKNOWN, so its message is "unknown error".
        this(ERROR_UNKNOWN);
    }

    public AccountException(int error) {
        super(getErrorMessage(error));
        this.error = error;
    }

    public AccountException(String detailMessage) {
        super(detailMessage);
    }

    public AccountException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AccountException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Only ERROR_NO_WECAR_ID and ERROR_REGISTER have their own text. For example,
     * ERROR_NO_DEVICE_ID (30) and ERROR_CARTYPE_ERROR (40) both give "unknown error".
     */
    public static String getErrorMessage(int error) {
        switch (error) {
            case ERROR_NO_WECAR_ID:
                return "No WeCarId Exception";
            case ERROR_REGISTER:
                return "Register Failed";
            default:
                return "unknown error";
        }
    }
}
