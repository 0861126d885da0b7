/*
 * Client-side handle for a module described by a ModuleInfo and reached through an
 * IIPCClientCallback binder. The name, owning client, process and methods are read from that info.
 * call, getValue and putValue share one failure mapping: 301 for a RemoteException, 401 for a null
 * response, and otherwise the code from the response. The typed getters and putters differ only in
 * the type tag they send, 1 for boolean up to 6 for Bundle, and in how they read or write the data
 * key.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.aiagent.base.d.Logger2;

class IPCModuleProxy implements IPCModule, IPCDataType {
    private static final String TAG = "IPCModuleProxy";

    private IPCModule.ModuleInfo mModuleInfo;
    private IIPCClientCallback mRemote;

    IPCModuleProxy(@NonNull IPCModule.ModuleInfo info, @NonNull IIPCClientCallback callback) {
        mModuleInfo = info;
        mRemote = callback;
    }

    @Override
    public void attachClient(@NonNull IIPCClient client) {

    }

    @Override
    public String name() {
        return mModuleInfo.name;
    }

    @Override
    public String clientName() {
        return mModuleInfo.client;
    }

    @Override
    public String process() {
        return mModuleInfo.process;
    }

    @Override
    public String[] methods() {
        return mModuleInfo.methods;
    }

    @Override
    @NonNull
    public IPCResult<Bundle> call(String methodName, Bundle args, IPCCall callback) {
        boolean validMethod = false;
        // The method name is checked against the advertised list first, so an unknown name fails
        // with 302 without any binder call.
        for (String method : methods()) {
            if (TextUtils.equals(method, methodName)) {
                validMethod = true;
                break;
            }
        }

        if (!validMethod) {
            Logger2.warn(TAG, "call " + name() + "#" + methodName + ", but not such method");
            return IPCResult.ofError(302);
        }

        // A caller's callback is wrapped in an IPCCallStub for the remote call, and null stays
        // null.
        IPCCallStub cb = (callback != null) ? new IPCCallStub(callback) : null;

        Bundle response;
        try {
            response = mRemote.onCall(mModuleInfo.name, methodName, args, cb, null);
        } catch (RemoteException e) {
            Logger2.error(TAG, "call error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        // A successful call returns the code together with the Bundle stored under data, which may
        // be null.
        return IPCResult.of(response.getInt("code"), response.getBundle("data"));
    }

    @NonNull
    private <T> IPCResult<T> getValue(String key, int type, Getter<Bundle, T> getter) {
        Bundle response;
        try {
            response = mRemote.onGetValue(mModuleInfo.name, key, type, null);
        } catch (RemoteException e) {
            Logger2.error(TAG, "getValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        // The getter reads the typed value from the response. For example, getInt sends tag 2 and
        // reads data with Bundle.getInt, which gives 0 if the server left data out.
        return IPCResult.of(response.getInt("code"), getter.get(response));
    }

    @NonNull
    private <T> IPCResult<Boolean> putValue(String key, int type, T value, Setter<Bundle, T> setter) {
        // The setter writes the value under data into a fresh request bundle before the remote
        // call.
        Bundle request = new Bundle();
        setter.set(request, value);

        Bundle response;
        try {
            response = mRemote.onSetValue(mModuleInfo.name, key, type, request, null);
        } catch (RemoteException e) {
            Logger2.error(TAG, "putValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (response == null) {
            return IPCResult.ofError(401);
        }

        // The acknowledgement comes back as a boolean under data, and Bundle.getBoolean gives
        // false if it is absent.
        return IPCResult.of(response.getInt("code"), response.getBoolean("data"));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> getBoolean(String key) {
        return getValue(key, 1, res -> res.getBoolean("data"));
    }

    @Override
    @NonNull
    public IPCResult<Integer> getInt(String key) {
        return getValue(key, 2, res -> res.getInt("data"));
    }

    @Override
    @NonNull
    public IPCResult<Long> getLong(String key) {
        return getValue(key, 3, res -> res.getLong("data"));
    }

    @Override
    @NonNull
    public IPCResult<Double> getDouble(String key) {
        return getValue(key, 4, res -> res.getDouble("data"));
    }

    @Override
    @NonNull
    public IPCResult<String> getString(String key) {
        return getValue(key, 5, res -> res.getString("data"));
    }

    @Override
    @NonNull
    public IPCResult<Bundle> getBundle(String key) {
        return getValue(key, 6, res -> res.getBundle("data"));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putBoolean(String key, boolean value) {
        return putValue(key, 1, value, (bundle, v) -> bundle.putBoolean("data", v));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putInt(String key, int value) {
        return putValue(key, 2, value, (bundle, v) -> bundle.putInt("data", v));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putLong(String key, long value) {
        return putValue(key, 3, value, (bundle, v) -> bundle.putLong("data", v));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putDouble(String key, double value) {
        return putValue(key, 4, value, (bundle, v) -> bundle.putDouble("data", v));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putString(String key, String value) {
        return putValue(key, 5, value, (bundle, v) -> bundle.putString("data", v));
    }

    @Override
    @NonNull
    public IPCResult<Boolean> putBundle(String key, Bundle value) {
        return putValue(key, 6, value, (bundle, v) -> bundle.putBundle("data", v));
    }
}
