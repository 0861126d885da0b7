/*
 * Unchecked exception that DynamicContainer reports through ExceptionCtrlManager when one wakeup
 * word appears under more than one scene; constructors only forward to RuntimeException.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

/**
 * 唤醒词重复时抛出此异常
 */
@Keep
public class DuplicatedWakeupWordException extends RuntimeException {
    public DuplicatedWakeupWordException() {
    }

    public DuplicatedWakeupWordException(String message) {
        super(message);
    }

    public DuplicatedWakeupWordException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuplicatedWakeupWordException(Throwable cause) {
        super(cause);
    }
}
