/*
 * Service-side IPC module registered under a given name. call forwards each method name, Bundle
 * and IPCCall unchanged to ServiceBaseIPCModule and returns its result.
 */
package com.tencent.wecarspeech.fusionsdk.inner.service.ktipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.component.ipc.IPCCall;
import com.lanvenex.component.ipc.IPCResult;
import com.tencent.wecarspeech.comm.ktipc.ServiceBaseIPCModule;

public class FusionServiceIPCModule extends ServiceBaseIPCModule {
    public FusionServiceIPCModule(Context context, String name) {
        super(context, name);
    }

    @Override
    public IPCResult<Bundle> call(final String method, final Bundle params, IPCCall ipcCall) {
        return super.call(method, params, ipcCall);
    }
}
