package com.tencent.taes.exception;

/** Thrown when an API is asked for before the framework finished its init. */
public class TAESNotInitException extends Exception {

    public TAESNotInitException(String message) {
        super(message);
    }
}
