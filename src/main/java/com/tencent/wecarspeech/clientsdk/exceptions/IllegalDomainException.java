/*
 * Unchecked exception for an invalid domain; its four constructors only forward message and cause
 * to RuntimeException, adding nothing else.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

@Keep
public class IllegalDomainException extends RuntimeException {
    public IllegalDomainException() {
    }

    public IllegalDomainException(String message) {
        super(message);
    }

    public IllegalDomainException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalDomainException(Throwable cause) {
        super(cause);
    }
}
