/*
 * Checked exception for a cloud message frame that cannot be read, with or without a cause.
 */
package com.tencent.wecarbase.model;

/**
 * A cloud message frame that can't be read.
 */
public class CloudException extends Exception {
    public CloudException(String message) {
        super(message);
    }

    public CloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
