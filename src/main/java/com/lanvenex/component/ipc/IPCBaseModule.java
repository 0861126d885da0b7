/*
 * Gives IPCModule a base where the typed get and put methods share one private Bundle, and call
 * answers every method name with error 302 until a subclass overrides it. Getters all go through
 * value(key) and puts end in stored(), all under the instance monitor, so reads and writes of the
 * bundle do not interleave. clientName stays null until IPCClient.registerModule calls
 * attachClient. process() reads the process name from the context on every call.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.f.ProcessUtils;

/**
 * A module that keeps its values in a bundle of its own; subclasses give name() and methods() and
 * answer call().
 */
public abstract class IPCBaseModule implements IPCModule {
    protected final Context mContext;
    /**
     * Set by attachClient; null until a client registers this module.
     */
    private IIPCClient mClient;
    /**
     * Holds every stored value. Bundle keys are shared across types, so putInt("k", 1) followed by
     * putString("k", "a") leaves only the string.
     */
    private final Bundle mValues = new Bundle();

    public IPCBaseModule(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public void attachClient(@NonNull IIPCClient client) {
        mClient = client;
    }

    @Override
    public String clientName() {
        return mClient != null ? mClient.name() : null;
    }

    @Override
    public String process() {
        return ProcessUtils.getProcessName(mContext);
    }

    @NonNull
    @Override
    public IPCResult<Bundle> call(String methodName, Bundle args, IPCCall callback) {
        // Default for modules that expose no methods: any method name, with any arguments, gives
        // error 302.
        return IPCResult.ofError(302);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> IPCResult<T> value(String key) {
        // A null or absent key gives error 303 instead of a null value. A key stored with a null
        // string or bundle is still present, so it yields success with null data.
        if (key == null || !mValues.containsKey(key)) {
            return IPCResult.ofError(303);
        }
        // The cast is unchecked, so the result carries whatever object was stored under the key.
        return IPCResult.of(IPCResult.SUCCESS, (T) mValues.get(key));
    }

    private synchronized IPCResult<Boolean> stored() {
        // Every put reports success with true, because nothing in this class rejects a key or a
        // value.
        return IPCResult.of(IPCResult.SUCCESS, true);
    }

    @NonNull
    @Override
    public IPCResult<Boolean> getBoolean(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public IPCResult<Integer> getInt(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public IPCResult<Long> getLong(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public IPCResult<Double> getDouble(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public IPCResult<String> getString(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public IPCResult<Bundle> getBundle(String key) {
        return value(key);
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putBoolean(String key, boolean value) {
        mValues.putBoolean(key, value);
        return stored();
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putInt(String key, int value) {
        mValues.putInt(key, value);
        return stored();
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putLong(String key, long value) {
        mValues.putLong(key, value);
        return stored();
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putDouble(String key, double value) {
        mValues.putDouble(key, value);
        return stored();
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putString(String key, String value) {
        mValues.putString(key, value);
        return stored();
    }

    @NonNull
    @Override
    public synchronized IPCResult<Boolean> putBundle(String key, Bundle value) {
        mValues.putBundle(key, value);
        return stored();
    }
}
