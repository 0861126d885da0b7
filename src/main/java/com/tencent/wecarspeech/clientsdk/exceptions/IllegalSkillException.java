/*
 * Unchecked exception for an invalid skill; its four constructors only forward message and cause
 * to RuntimeException, adding no state of its own.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

/**
 * 不合法的技能异常
 */
@Keep
public class IllegalSkillException extends RuntimeException {
    public IllegalSkillException() {
    }

    public IllegalSkillException(String message) {
        super(message);
    }

    public IllegalSkillException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalSkillException(Throwable cause) {
        super(cause);
    }
}
