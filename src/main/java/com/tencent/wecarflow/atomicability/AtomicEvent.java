/*
 * Mutable holder pairing an event type code with a Bundle of parameters and the
 * AtomicAsyncCallback that should receive the event's async result; fields stay null or 0 until
 * their setters run.
 */
package com.tencent.wecarflow.atomicability;

import android.os.Bundle;

import androidx.annotation.Keep;

@Keep
public class AtomicEvent {
    private AtomicAsyncCallback mAtomicAsyncCallback;
    private Bundle mEventParams;
    private int mEventType;

    public AtomicAsyncCallback getAsyncCallback() {
        return mAtomicAsyncCallback;
    }

    public Bundle getEventParams() {
        return mEventParams;
    }

    public int getEventType() {
        return mEventType;
    }

    public void setAsyncCallback(AtomicAsyncCallback asyncCallback) {
        this.mAtomicAsyncCallback = asyncCallback;
    }

    public void setEventParams(Bundle eventParams) {
        this.mEventParams = eventParams;
    }

    public void setEventType(int eventType) {
        this.mEventType = eventType;
    }
}
