/*
 * Keeps the component binder, which binderConnect replaces and binderDisConnect clears, next to a
 * second binder fixed at construction; subclasses derive their service proxies from these.
 */
package com.tencent.taes.remote.impl;

import android.os.IBinder;
import android.util.Pair;

import com.tencent.taes.base.api.AbstractApi;

/**
 * Client side of a server component's API: it talks to the component's binder and names, by
 * {@link #subscribeModuleBinder()}, the module and binder it needs again after a reconnect.
 */
public abstract class BaseRemoteApi implements AbstractApi {

    /**
     * volatile so a binder swapped on reconnect is seen by other threads without locking.
     */
    private volatile IBinder mBinder;
    private final IBinder mSmsBinder;

    protected BaseRemoteApi(IBinder binder, IBinder smsBinder) {
        mBinder = binder;
        mSmsBinder = smsBinder;
    }

    /** The module name and the binder name this API is built on. */
    public abstract Pair<String, String> subscribeModuleBinder();

    public void binderConnect(IBinder binder) {
        mBinder = binder;
    }

    public void binderDisConnect() {
        mBinder = null;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    public IBinder getSmsBinder() {
        return mSmsBinder;
    }

    public boolean isConnected() {
        // Read once so a concurrent disconnect can't null it between the check and isBinderAlive.
        IBinder binder = mBinder;
        return binder != null && binder.isBinderAlive();
    }
}
