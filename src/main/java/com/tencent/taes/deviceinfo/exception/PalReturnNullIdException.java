/*
 * Checked exception that carries a message and an int code; the message-only constructor delegates
 * with code 0, so getCode then returns 0.
 */
package com.tencent.taes.deviceinfo.exception;

/** A device id problem of the platform adaptation layer (PAL), with its code. */
public class PalReturnNullIdException extends Exception {

    private final int code;

    public PalReturnNullIdException(String message) {
        this(0, message);
    }

    public PalReturnNullIdException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
