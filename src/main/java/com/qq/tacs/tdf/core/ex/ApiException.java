/*
 * Runtime exception that is itself an ApiError, whose getCode returns the code of the error object
 * held in apiError. Constructors given an ApiError, or given a code and message that become a
 * DefaultApiError, keep that error. A constructor with only a message string assigns
 * ActionError.SC_EARGUMENT.
 */
package com.qq.tacs.tdf.core.ex;

import com.qq.tacs.tdf.core.util.StringUtils;

/**
 * 功能说明 : API异常定义
 */
public class ApiException extends RuntimeException implements ApiError {

    private ApiError apiError = null;

    public ApiException() {
    }

    public ApiException(ApiError apiError) {
        // The message is the error's text followed by its code, so text Bad with code 3 gives
        // Bad(#3).
        super(String.format("%s(#%d)", apiError.getMessage(), apiError.getCode()));
        this.apiError = apiError;
    }

    public ApiException(ApiError apiError, String message) {
        // When StringUtils.isEmpty accepts the given message, the error's own text is used
        // instead, with the same code suffix.
        super(String.format("%s(#%d)", (StringUtils.isEmpty(message) ? apiError.getMessage() : message), apiError.getCode()));
        this.apiError = apiError;
    }

    public ApiException(ApiError apiError, Throwable throwable) {
        super(throwable);
        this.apiError = apiError;
    }

    public ApiException(String string) {
        super(string);
        this.apiError = ActionError.SC_EARGUMENT;
    }

    public ApiException(String string, Throwable throwable) {
        super(string, throwable);
    }

    protected ApiException(String string, Throwable throwable, boolean b, boolean b1) {
        super(string, throwable, b, b1);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(int code, String message) {
        this(new DefaultApiError(code, message));
    }

    public ApiException(int code, String format, Object... args) {
        this(code, format);
    }

    @Override
    public int getCode() {
        return apiError.getCode();
    }
}
