/*
 * Unchecked exception for use before the client is initialised; the no-argument constructor
 * supplies a default message, the others forward message and cause to RuntimeException.
 */
package com.tencent.wecarspeech.clientsdk.exceptions;

import androidx.annotation.Keep;

@Keep
public class ClientNotInitException extends RuntimeException {
    public ClientNotInitException() {
        super("wecar client not init yet !!!");
    }

    public ClientNotInitException(String message) {
        super(message);
    }

    public ClientNotInitException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientNotInitException(Throwable cause) {
        super(cause);
    }
}
