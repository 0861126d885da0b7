/*
 * Converts a local IPCCall into a binder and back again. The stub answers incoming calls with a
 * bundle holding "code" and "data", and wrap reads that same shape from a remote binder.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Carries an IPCCall across processes as an IIPCCall binder; wrap turns a received binder back
 * into an IPCCall.
 */
class IPCCallStub extends IIPCCall.Stub {
    private final IPCCall mCall;

    IPCCallStub(IPCCall call) {
        mCall = call;
    }

    @Override
    public Bundle call(String method, Bundle request, IIPCCall callback, Bundle kvp) {
        IPCResult<Bundle> result = mCall.call(method, request);
        Bundle response = new Bundle();
        response.putInt("code", result.code);
        response.putBundle("data", result.data);
        return response;
    }

    static IPCCall wrap(final IIPCCall remote) {
        if (remote == null) {
            return null;
        }
        // A stub from this process comes back as itself, so its call is returned directly and the
        // bundle round trip is skipped.
        if (remote instanceof IPCCallStub) {
            return ((IPCCallStub) remote).mCall;
        }
        return (method, args) -> {
            Bundle response;
            try {
                response = remote.call(method, args, null, null);
            } catch (RemoteException e) {
                // A transport failure maps to 301, and a null reply below maps to 401.
                return IPCResult.ofError(301);
            }
            if (response == null) {
                return IPCResult.ofError(401);
            }
            return IPCResult.of(response.getInt("code"), response.getBundle("data"));
        };
    }
}
