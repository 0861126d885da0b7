/*
 * Lists call errors as ApiError constants, each with a fixed code and message set at construction;
 * SC_EARGUMENT answers with 400.
 */
package com.qq.tacs.tdf.core.ex;

/**
 * Errors of an action's call itself.
 */
public enum ActionError implements ApiError {
    SC_EARGUMENT(400, "invalid argument");

    private final int code;
    private final String message;

    ActionError(int code, String message) {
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
