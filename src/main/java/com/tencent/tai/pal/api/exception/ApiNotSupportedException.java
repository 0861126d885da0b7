/*
 * Gives every unsupported-api failure the single code 305 and a message of "api not supported: "
 * followed by the api name, e.g. "api not supported: getSpeed".
 */
package com.tencent.tai.pal.api.exception;

import com.lanvenex.component.ipc.IPCCallException;

/**
 * Thrown by a platform implementation of a PAL api for a call it does not support. It reaches the
 * client as an IPCCallException with CODE, which the client turns into
 * FeatureNotSupportedException.
 */
public class ApiNotSupportedException extends IPCCallException {
    public static final int CODE = 305;

    public ApiNotSupportedException(String apiName) {
        super(CODE, "api not supported: " + apiName);
    }
}
