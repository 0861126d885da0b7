/*
 * Immutable pair of an integer status code and an optional payload, built through ofSuccess or
 * ofError, so callers test one object instead of catching exceptions. codeDescription turns the
 * code into a readable reason for logs and exception messages.
 */
package com.tencent.taes.framework;

/**
 * Result of an API lookup: the API on success (code 0), else an error code and no data.
 * Codes: 301 framework not initialised, 302 component not loaded, 303 binder not found,
 * 304 component loading (ask again later), 307 component not configured, 401 no implementation,
 * 402 implementation failed to build.
 */
public class APIResult<T> {

    public static final int SUCCESS = 0;

    public final int code;
    public final T data;

    public APIResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> APIResult<T> ofSuccess(T data) {
        return new APIResult<>(SUCCESS, data);
    }

    public static <T> APIResult<T> ofError(int code) {
        return new APIResult<>(code, null);
    }

    public boolean isSuccess() {
        // Success needs both code 0 and non-null data, so ofSuccess(null) still counts as a
        // failure to callers such as getRemoteApi and loadApi.
        return code == SUCCESS && data != null;
    }

    public String codeDescription() {
        switch (code) {
            case SUCCESS:
                return "success";
            case 301:
                return "framework not initialised";
            case 302:
                return "component not loaded";
            case 303:
                return "service binder not found";
            case 304:
                return "component loading, try again later";
            case 307:
                return "component not configured";
            case 401:
                return "no implementation for the api";
            case 402:
                return "api implementation failed";
            // Codes outside the listed set, such as 305, 306 or 308 from TaesConstants, fall
            // through to the generic "error <code>" text.
            default:
                return "error " + code;
        }
    }

    @Override
    public String toString() {
        return "APIResult{code=" + code + ", data=" + data + '}';
    }
}
