/*
 * Unchecked exception for an invalid scene; its four constructors only forward message and cause
 * to RuntimeException, adding nothing else.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

@Keep
public class IllegalSceneException extends RuntimeException {
    public IllegalSceneException() {
    }

    public IllegalSceneException(String message) {
        super(message);
    }

    public IllegalSceneException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalSceneException(Throwable cause) {
        super(cause);
    }
}
