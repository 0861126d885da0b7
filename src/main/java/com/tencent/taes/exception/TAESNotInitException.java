/*
 * Checked, message-only exception that getRemoteApi and getLocalApi throw before the framework is
 * usable.
 */
package com.tencent.taes.exception;

/** Thrown when a framework API is asked for before the framework has been initialised. */
public class TAESNotInitException extends Exception {
    public TAESNotInitException(String message) {
        super(message);
    }
}
