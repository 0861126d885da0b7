/*
 * Enumerates the SDK's client and IPC failures, each with a numeric code and a short message that
 * reportErrorCode logs at error level.
 */
package com.tencent.tai.pal.error;

import com.tencent.tai.pal.util.Log;

/**
 * Errors of the PAL SDK; reportErrorCode writes the error to the log (and so to the cloud log).
 */
public enum ErrorCodes {
    /**
     * Codes in the 1000s are client-side failures, and those in the 2000s are IPC failures.
     */
    CLIENT_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR(1001, "PALServiceManager service not connected"),
    CLIENT_CHECK_STATE_SERVICE_NOT_CONNECTED_ERROR(1002, "ServiceManager not connected"),
    CLIENT_FEATURE_NOT_SUPPORTED_ERROR(1003, "feature not supported"),
    CLIENT_NO_MATCH_COMPONENT_ERROR(1004, "no matching PAL service component"),
    CLIENT_UNKNOWN_CLASS_ERROR(1005, "unknown manager class"),
    IPC_ERROR(2001, "ipc error"),
    IPC_GET_REMOTE_API_ERROR(2002, "get remote api failed"),
    IPC_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR(2003, "ipc service not connected"),
    IPC_UNKNOWN_CLASS_ERROR(2004, "unknown api class"),
    IPC_Plugin_INIT_ERROR(2005, "plugin init failed");

    private final int mCode;
    private final String mMessage;

    ErrorCodes(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Writes one line under the PAL_SDK.ErrorCodes tag, e.g. "error 1003: feature not supported"
     * for CLIENT_FEATURE_NOT_SUPPORTED_ERROR. It only logs and neither throws nor returns
     * anything, so callers still handle the failure themselves.
     */
    public void reportErrorCode() {
        Log.e("PAL_SDK.ErrorCodes", "error " + mCode + ": " + mMessage);
    }
}
