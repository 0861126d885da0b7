/*
 * An unchecked exception, so the manager methods can throw it without declaring it.
 */
package com.tencent.tai.pal.exception;

/**
 * Thrown to a PAL client when the platform does not support the requested feature.
 */
public class FeatureNotSupportedException extends RuntimeException {
    public FeatureNotSupportedException(String message) {
        super(message);
    }
}
