/*
 * Checked exception carrying only a message, raised when a component lacks a requested API.
 */
package com.tencent.taes.exception;

/** Thrown when a component does not offer the API asked for. */
public class TAESApiNotSupportException extends Exception {

    public TAESApiNotSupportException(String message) {
        super(message);
    }
}
