package com.tencent.cloudlog.base.net;

/**
 * A failed upload: the HTTP status (or -1 when no answer came) and the message.
 */
public class ResponseError {
    public final int code;
    public final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseError{code=" + code + ", message=" + message + "}";
    }
}
