/*
 * Holds either a value or an AccountException and is built only through fromData or fromError.
 * isSuccess tests only that error is null, so fromData(null) is a success carrying null data.
 */
package com.tencent.taes.account.bean;

import com.tencent.taes.account.error.AccountException;

/** Outcome of an account step: a value, or the error that stopped it. */
public class RequestResult<T> {

    private final T data;
    private final AccountException error;

    private RequestResult(T data, AccountException error) {
        this.data = data;
        this.error = error;
    }

    public static <T> RequestResult<T> fromData(T data) {
        return new RequestResult<>(data, null);
    }

    public static <T> RequestResult<T> fromError(AccountException error) {
        return new RequestResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * Null whenever the result came from fromError.
     */
    public T getData() {
        return data;
    }

    public AccountException getError() {
        return error;
    }
}
