/*
 * Unchecked exception for an unsupported wakeup word; its four constructors only forward message
 * and cause to RuntimeException, adding no state or behaviour.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

/**
 * 不支持的唤醒词异常
 */
@Keep
public class UnsupportedWordException extends RuntimeException {
    public UnsupportedWordException() {
    }

    public UnsupportedWordException(String message) {
        super(message);
    }

    public UnsupportedWordException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedWordException(Throwable cause) {
        super(cause);
    }
}
