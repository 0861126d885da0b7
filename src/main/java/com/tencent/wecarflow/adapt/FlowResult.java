/*
 * Carries the outcome of a business call: data or a FlowBizErrorException, plus a silent flag, an
 * optional completion hook and an optional tag.
 */
package com.tencent.wecarflow.adapt;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;

public class FlowResult<T> {
    public boolean silent;
    public T data;
    public FlowBizErrorException error;
    public Callback2 callback;

    public String tag;

    /**
     * Stored with the result; this class never calls onDone itself.
     */
    public interface Callback2 {
        void onDone();
    }

    /**
     * Only this constructor sets tag; the others leave it null.
     */
    public FlowResult(T data, FlowBizErrorException error, String tag) {
        this(data, error, false);
        this.tag = tag;
    }

    public FlowResult(T data, FlowBizErrorException error) {
        this(data, error, false);
    }

    public FlowResult(T data, FlowBizErrorException error, Callback2 callback) {
        this(data, error, false, callback);
    }

    public FlowResult(T data, FlowBizErrorException error, boolean silent) {
        this(data, error, silent, null);
    }

    /**
     * Every other constructor chains here, so silent is false unless passed.
     */
    public FlowResult(T data, FlowBizErrorException error, boolean silent, Callback2 callback) {
        this.silent = false;
        this.silent = silent;
        this.data = data;
        this.error = error;
        this.callback = callback;
    }
}
