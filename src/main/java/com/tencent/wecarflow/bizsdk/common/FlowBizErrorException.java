/*
 * Unchecked exception that carries a numeric error code and a FlowBizErrorMsg detail for
 * business-layer failures. Both fields stay mutable through setters after construction. getMessage
 * prefers the detail's text, then the superclass message, then the literal "error", so it never
 * returns null. toString builds on that same fallback.
 */
package com.tencent.wecarflow.bizsdk.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.bizsdk.R;
import com.tencent.wecarflow.utils.ContextHolder2;

public class FlowBizErrorException extends RuntimeException {
    private static final String TAG = "FlowBizErrorException";

    private int errorCode;
    private FlowBizErrorMsg errorMessage;

    public FlowBizErrorException(int code, FlowBizErrorMsg errorMessage, Throwable cause) {
        super(cause);
        this.errorCode = code;
        this.errorMessage = errorMessage;
    }

    public FlowBizErrorException(int code, FlowBizErrorMsg errorMessage) {
        super();
        this.errorCode = code;
        this.errorMessage = errorMessage;
    }

    /**
     * Builds the empty-result error from a localized string resource, so it relies on
     * ContextHolder2.getContext() returning a usable context. The outer code and the detail code
     * are both RESULT_EMPTY (9001), and 32001 is kept as the internal code.
     */
    public static FlowBizErrorException makeDataEmptyError() {
        final String msg = ContextHolder2.getContext().getString(R.string.m_no_data_error);
        FlowBizErrorMsg errorMsg = new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, msg);
        return new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY, errorMsg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public FlowBizErrorMsg getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    @Override
    public String getMessage() {
        if (null != errorMessage && !TextUtils.isEmpty(errorMessage.getMsg())) {
            return errorMessage.getMsg();
        }
        // With the cause constructor, Throwable sets the superclass message to the cause's
        // toString, so a wrapped exception's description is used here. The no-cause constructor
        // leaves it null and falls through to "error".
        if (!TextUtils.isEmpty(super.getMessage())) {
            return super.getMessage();
        }
        return "error";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(FlowBizErrorMsg errorMessage) {
        this.errorMessage = errorMessage;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("FlowBizErrorException {errorCode:%s, errorMessage:%s}",
                errorCode, getMessage());
    }
}
