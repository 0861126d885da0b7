/*
 * An ApiError for any code and message pair not in an enum; both are kept unchanged as given, null
 * included.
 */
package com.qq.tacs.tdf.core.ex;

public class DefaultApiError implements ApiError {
    private final int code;
    private final String message;

    public DefaultApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
