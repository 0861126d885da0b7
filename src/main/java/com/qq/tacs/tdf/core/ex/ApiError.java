/*
 * Pairs a numeric error code with its readable message.
 */
package com.qq.tacs.tdf.core.ex;

/**
 * An error a service api answers with: a code and a message.
 */
public interface ApiError {
    int getCode();

    String getMessage();
}
