/*
 * Passes every IPC call straight to ServiceBaseIPCModule: the constructor and the call override
 * add no logic, so the action, parameter bundle and callback reach the base class unchanged.
 */
package com.tencent.wecarintraspeech.intervrlogic.ktipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.component.ipc.IPCCall;
import com.lanvenex.component.ipc.IPCResult;
import com.tencent.wecarspeech.comm.ktipc.ServiceBaseIPCModule;

public class IntraVrLogicIPCModule extends ServiceBaseIPCModule {

    public IntraVrLogicIPCModule(Context context, String processName) {
        super(context, processName);
    }

    @Override
    public IPCResult<Bundle> call(String action, Bundle params, IPCCall callback) {
        return super.call(action, params, callback);
    }

}
